// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (DispatchRunnable): the Play-services credential provider; only its two R8 lambda bodies that
// hand an error to the callback.
package androidx.credentials.playservices;

import androidx.credentials.CredentialCallback;

import kotlin.jvm.internal.Ref.ObjectRef;

public class CredentialProviderPlayServicesImpl {
    public static void $r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I(CredentialCallback callback, Exception e) {
        callback.onError(e);
    }

    public static void $r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o(CredentialCallback callback, ObjectRef error) {
        callback.onError(error.element);
    }
}
