package reflect;

/**
 * Makes the reflection objects; this base factory is used when no fuller implementation is on
 * the class path.
 */
public class ReflectionFactory {
}
