// Stand-in for androidx.webkit and androidx.profileinstaller (AARs, on no class path here), written
// from this tree's callers (VersionedDelegate, LocaleInitTask): R8's name for merged static helpers.
// h gives the web view provider's invocation handler as an object of the boundary interface;
// writeProfile installs the app's baseline profile, of which this app carries none, so it reports
// that (result 6) to the diagnostics on the executor.
package androidx.webkit.internal;

import android.content.Context;

import androidx.profileinstaller.ProfileInstallCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

public final class fc {
    public static Object h(Class<?> boundaryInterface, InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        return Proxy.newProxyInstance(boundaryInterface.getClassLoader(), new Class<?>[]{boundaryInterface}, handler);
    }

    public static final ProfileInstallCallback emptyDiagnostics = new ProfileInstallCallback() {
        @Override
        public void logCompressedDiagnostic() {
        }

        @Override
        public void onInstallResult(int responseCode, Object arg) {
        }
    };

    public static void writeProfile(Context context, Executor executor, ProfileInstallCallback diagnostics, boolean force) {
        executor.execute(() -> diagnostics.onInstallResult(6, null));
    }
}
