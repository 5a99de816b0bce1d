package registry;

import android.content.Context;

import inject.InstanceProvider;

/**
 * A component bound to the application context, with the provider of its dependency.
 */
public final class ContextComponent {
    public final Context context;
    public final InstanceProvider<ContextComponentDependency> dependency;

    public ContextComponent(Context context, InstanceProvider<ContextComponentDependency> dependency) {
        this.context = context;
        this.dependency = dependency;
    }
}
