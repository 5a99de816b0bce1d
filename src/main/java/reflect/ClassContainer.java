package reflect;

/**
 * A container backed by a Java class.
 */
public interface ClassContainer {
    Class getJavaClass();
}
