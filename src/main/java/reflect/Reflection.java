/*
 * Holds the one ReflectionFactory chosen when the class loads, and creates class references.
 */
package reflect;

import java.util.Objects;

import reflection.ClassType;

public class Reflection {

    public static final ReflectionFactory factory;
    public static final ClassType[] EMPTY = new ClassType[0];

    static {
        ReflectionFactory implementation = null;
        try {
            // Loads the full factory by class name when it is present. Any of the four caught
            // failures leaves implementation null, and the plain ReflectionFactory is used
            // instead.
            implementation = ((ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance());
        }
        catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {
        }
        factory = implementation != null ? implementation : new ReflectionFactory();
    }

    public static ClassType createKotlinClass(Class jClass) {
        Objects.requireNonNull(factory);
        // Builds a new ClassReference on each call; the factory is only checked for null.
        return new ClassReference(jClass);
    }
}
