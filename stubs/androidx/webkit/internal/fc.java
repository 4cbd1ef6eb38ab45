// Stand-in for androidx.webkit (an AAR, on no class path here), written from this tree's callers
// (VersionedDelegate): R8's name for the boundary reflection helper; h gives the provider's
// invocation handler as an object of the boundary interface.
package androidx.webkit.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class fc {
    public static Object h(Class<?> boundaryInterface, InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        return Proxy.newProxyInstance(boundaryInterface.getClassLoader(), new Class<?>[]{boundaryInterface}, handler);
    }
}
