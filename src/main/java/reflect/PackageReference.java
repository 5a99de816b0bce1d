package reflect;

import reflection.ContainerType;

/**
 * A package, seen through the class that holds its top-level declarations.
 */
public class PackageReference implements ContainerType, ClassContainer {
    public final Class jClass;
    public final String moduleName;

    public PackageReference(Class jClass, String moduleName) {
        this.jClass = jClass;
        this.moduleName = moduleName;
    }

    @Override
    public Class getJavaClass() {
        return jClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PackageReference && jClass.equals(((PackageReference) other).jClass);
    }

    @Override
    public int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public String toString() {
        return jClass.toString() + " (Kotlin reflection is not available)";
    }
}
