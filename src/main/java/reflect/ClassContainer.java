package reflect;

import reflection.ContainerType;

/**
 * A container backed by a Java class, equal to another container of the same kind and class.
 */
public abstract class ClassContainer implements ContainerType {
    public final Class jClass;

    protected ClassContainer(Class jClass) {
        this.jClass = jClass;
    }

    public Class getJavaClass() {
        return jClass;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && jClass.equals(((ClassContainer) other).jClass);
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
