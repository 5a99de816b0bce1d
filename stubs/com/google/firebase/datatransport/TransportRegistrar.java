// Stand-in for Firebase's data transport registrar, which can't be had here: makes the transport
// component for the application context in the container.
package com.google.firebase.datatransport;

import android.content.Context;

import components.DependencyContainer;
import registry.ContextComponent;

public final class TransportRegistrar {
    public static Object createTransportFactory(DependencyContainer container) {
        return new ContextComponent(container.get(Context.class), null);
    }
}
