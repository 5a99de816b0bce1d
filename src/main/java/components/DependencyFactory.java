package components;

/**
 * Makes a component from the container of its dependencies.
 */
public interface DependencyFactory {
    Object create(DependencyContainer container);
}
