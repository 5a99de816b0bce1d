package components;

import inject.InstanceProvider;

/**
 * The provider a slot holds until a real one is set: it gives null.
 */
public final class Uninitialized {
    public static final InstanceProvider EMPTY_PROVIDER = new InstanceProvider() {
        @Override
        public Object get() {
            return null;
        }
    };

    private Uninitialized() {
    }
}
