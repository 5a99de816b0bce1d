package components;

import java.util.HashMap;
import java.util.Map;

import inject.InstanceProvider;

/**
 * A container of the instances registered with it, which also hands out providers that read it
 * later. A type with no instance gives null.
 */
public class ScopedDependencyContainer implements DependencyContainer {
    public final Map<Class<?>, Object> instances = new HashMap<>();

    public <T> ScopedDependencyContainer add(Class<T> type, T instance) {
        instances.put(type, instance);
        return this;
    }

    @Override
    public <T> T get(Class<T> type) {
        return type.cast(instances.get(type));
    }

    public <T> InstanceProvider<T> getProvider(final Class<T> type) {
        return new InstanceProvider<T>() {
            @Override
            public T get() {
                return ScopedDependencyContainer.this.get(type);
            }
        };
    }
}
