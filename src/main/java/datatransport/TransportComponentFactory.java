/*
 * A dependency factory that builds one of two transport objects, chosen by kind, from a dependency
 * container. REGISTRAR_FACTORY and CONTEXT_FACTORY are the two prebuilt instances.
 */
package datatransport;

import android.content.Context;

import com.google.firebase.datatransport.TransportRegistrar;

import components.DependencyContainer;
import components.DependencyFactory;
import components.ScopedDependencyContainer;

import registry.ContextComponent;
import registry.ContextComponentDependency;

public final class TransportComponentFactory implements DependencyFactory {
    public static final TransportComponentFactory REGISTRAR_FACTORY = new TransportComponentFactory(0);
    public static final TransportComponentFactory CONTEXT_FACTORY = new TransportComponentFactory(1);
    /**
     * 0 builds the transport factory through TransportRegistrar; any other value builds a
     * ContextComponent.
     */
    public final int kind;

    public TransportComponentFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(DependencyContainer container) {
        int currentKind = this.kind;
        if (currentKind == 0) {
            return TransportRegistrar.createTransportFactory(container);
        }
        // Only the context path needs this cast, so a container that is not scoped fails with
        // ClassCastException for CONTEXT_FACTORY alone.
        ScopedDependencyContainer scopedContainer = (ScopedDependencyContainer) container;
        // The Context is resolved now, but ContextComponentDependency is passed as a provider, so
        // getting it is left to ContextComponent.
        return new ContextComponent(scopedContainer.get(Context.class), scopedContainer.getProvider(ContextComponentDependency.class));
    }
}
