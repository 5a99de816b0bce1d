package reflection;

/**
 * What declarations belong to: a class or a package.
 */
public interface ContainerType {
}
