package crash;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the native crash component; it is empty until the component becomes available.
 */
public final class NativeComponentHolder {
    public final AtomicReference<NativeComponent> component = new AtomicReference<>();
}
