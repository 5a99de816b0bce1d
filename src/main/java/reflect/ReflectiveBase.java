/*
 * Base for callable references that caches the result of compute in a transient field on first use
 * and derives the owning container from the stored class.
 */
package reflect;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Objects;

import reflection.CallableType;
import reflection.ContainerType;

/**
 * Base class for callable references whose reflected counterpart is computed lazily.
 */
public abstract class ReflectiveBase implements CallableType, java.io.Serializable {

    /**
     * Receiver used by references that have no bound receiver.
     */
    public static class NoReceiver implements Serializable {
        public static final NoReceiver INSTANCE = new NoReceiver();

        /**
         * Deserialization returns the shared INSTANCE, so an unbound receiver is still that one
         * object after a round trip.
         */
        private Object readResolve() throws ObjectStreamException {
            return INSTANCE;
        }
    }

    /**
     * Transient, so it is not serialized and is recomputed on the first getReflected call after
     * deserialization.
     */
    public transient CallableType reflected;

    public final Object receiver;
    public final Class owner;
    public final String name;

    public final String signature;
    public final boolean isPackage;

    public ReflectiveBase() {
        // This form has no owner, name or signature, so getContainer returns null for it.
        this(NoReceiver.INSTANCE, null, null, null, false);
    }

    public ReflectiveBase(Object receiver, Class owner, String name, String signature, boolean isPackage) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isPackage = isPackage;
    }

    public abstract CallableType compute();

    /**
     * The lazy cache has no lock, so concurrent first calls may each run compute, and the last
     * write is kept.
     */
    public CallableType getReflected() {
        CallableType result = reflected;
        if (result == null) {
            result = this.compute();
            reflected = result;
        }
        return result;
    }

    public ContainerType getContainer() {
        final Class jClass = owner;
        if (jClass == null) {
            return null;
        }
        // Package owners get a new PackageReference with an empty second argument, and other
        // owners become class references built by Reflection.
        if (isPackage) {
            Objects.requireNonNull(Reflection.factory);
            return new PackageReference(jClass, "");
        }
        return Reflection.createKotlinClass(jClass);
    }

}
