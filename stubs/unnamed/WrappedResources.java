// Stand-in for androidx.appcompat (an AAR, on no class path here), written from this tree's callers
// (ResourcesCheckContext): resources that wrap a context's own ones.
package unnamed;

import android.content.res.Resources;

public class WrappedResources extends Resources {
    public WrappedResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    }
}
