package reflection;

/**
 * A callable declaration reached by reflection.
 */
public interface CallableType {
}
