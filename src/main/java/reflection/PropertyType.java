package reflection;

/**
 * A property reached by reflection.
 */
public interface PropertyType extends CallableType {
}
