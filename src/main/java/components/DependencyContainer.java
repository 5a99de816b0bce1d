package components;

/**
 * Hands out the instances a component depends on, by type.
 */
public interface DependencyContainer {
    <T> T get(Class<T> type);
}
