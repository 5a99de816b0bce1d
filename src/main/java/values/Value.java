package values;

/**
 * A value of the interpreter; UNDEFINED is the value of an empty sequence.
 */
public class Value {
    public static final Value UNDEFINED = new Value();
}
