/*
 * Shared base for property references that defines equality, hashing and text on top of
 * ReflectiveBase's lazily computed counterpart.
 */
package reflect;

import util.objects.Equality;
import reflection.CallableType;
import reflection.PropertyType;

/**
 * Base class for property references, compared by container, name, signature and receiver.
 */
public abstract class CallableBase extends ReflectiveBase implements PropertyType {

    public CallableBase() {

        super();
    }

    public CallableBase(Object receiver, Class jClass, String name, String signature, int flags) {
        // Only the lowest bit of flags becomes isPackage: flags 1 or 3 give true, and 0 or 2 give
        // false.
        super(receiver, jClass, name, signature, (flags & 1) == 1);
    }


    @Override
    public boolean equals(Object that) {
        if (that == this) {
            return true;
        }
        if (that instanceof CallableBase) {
            CallableBase o = (CallableBase) that;
            return getContainer().equals(o.getContainer()) && name.equals(o.name) && signature.equals(o.signature) && Equality.areEqual(receiver, o.receiver);
        }
        else if (that instanceof PropertyType) {
            return that.equals(getReflected());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result;
        // The receiver is left out of the hash, so references that differ only in receiver share a
        // hash, which is still consistent with equals.
        result = (((getContainer().hashCode() * 31) + name.hashCode()) * 31) + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        CallableType reflected = getReflected();
        // When the reflected counterpart is a different object, its text is used; otherwise a
        // fixed fallback names the property.
        if (reflected != this) {
            return reflected.toString();
        }
        return "property "+name+" (Kotlin reflection is not available)";
    }
}
