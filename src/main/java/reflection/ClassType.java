package reflection;

/**
 * A class seen as a container of declarations.
 */
public interface ClassType extends ContainerType {
}
