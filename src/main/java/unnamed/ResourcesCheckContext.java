package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

/** Context wrapper with a check on whether a context's resources are already wrapped. */
public abstract class ResourcesCheckContext extends ContextWrapper {

    public static final Object sentinel = null;

    protected ResourcesCheckContext() {
        // Starts with no base context, so delegating calls need one attached first.
        super(null);
    }

    public static void checkResources(Context context) {
        // Only reads the resources configuration when the resources are not already wrapped.
        if (!(context.getResources() instanceof WrappedResources)) {
            context.getResources();
            int mode = ResourcesConfig.mode;
        }
    }
}
