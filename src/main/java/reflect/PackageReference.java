package reflect;

/**
 * A package, seen through the class that holds its top-level declarations.
 */
public class PackageReference extends ClassContainer {
    public final String moduleName;

    public PackageReference(Class jClass, String moduleName) {
        super(jClass);
        this.moduleName = moduleName;
    }
}
