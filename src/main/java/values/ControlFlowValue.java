package values;

/**
 * A value that ends a sequence early, such as a break or a return.
 */
public class ControlFlowValue extends Value {
    public final Value value;

    public ControlFlowValue(Value value) {
        this.value = value;
    }
}
