package inject;

/**
 * Provides an instance of T.
 */
public interface InstanceProvider<T> {
    T get();
}
