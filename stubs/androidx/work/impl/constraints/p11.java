// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for the shared network callback of the network-request constraint controllers:
// lock b, requests c, callback a and its state d, e, f.
package androidx.work.impl.constraints;

import android.net.ConnectivityManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class p11 {
    public static final ConnectivityManager.NetworkCallback a = new ConnectivityManager.NetworkCallback();
    public static final Object b = new Object();
    public static final Map c = new LinkedHashMap();
    public static Object d;
    public static boolean e;
    public static Object f;
}
