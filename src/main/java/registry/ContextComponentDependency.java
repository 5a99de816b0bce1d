package registry;

/**
 * What a context component depends on besides its context.
 */
public interface ContextComponentDependency {
}
