/*
 * Property reference whose getter and get both go through the counterpart returned by
 * getReflected.
 */
package reflect;

import java.util.Objects;

import errors.ReflectionUnavailableError;
import reflection.CallableType;
import reflection.Property0Type;
import reflection.PropertyType;

/**
 * A property reference that reads its value through the getter of its reflected counterpart.
 */
public abstract class AbstractProperty extends CallableBase implements Property0Type {

    public AbstractProperty(Object receiver, Class jClass, String name, String signature, int flags) {
        super(receiver, jClass, name, signature, flags);
    }


    @Override
    public Property0Type.Getter getter() {
        CallableType reflected = this.getReflected();
        // compute returns this, so unless a subclass overrides it, getReflected yields this object
        // and getter throws ReflectionUnavailableError instead of recursing.
        if (reflected == this)
            throw new ReflectionUnavailableError();
        return ((Property0Type) (PropertyType) reflected).getter();
    }


    @Override
    public Object get(Object receiver) {
        return getter().call(receiver);
    }

    @Override
    public CallableType compute() {
        // Only checks that a factory exists, then returns itself.
        Objects.requireNonNull(Reflection.factory);
        return this;
    }

}
