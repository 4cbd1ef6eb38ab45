// Stand-in for Google Play services' package-manager wrappers (Play services are not usable here),
// written from this tree's caller (HealthConnectStatus.bindServiceTracked): the wrapper of a
// context, whose context gives the package manager.
package unnamed;

import android.content.Context;

public final class og1 {
    public final Context a;

    private og1(Context context) {
        this.a = context;
    }

    public static og1 a(Context context) {
        return new og1(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
