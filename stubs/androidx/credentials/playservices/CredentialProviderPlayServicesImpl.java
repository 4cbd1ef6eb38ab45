// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (DispatchRunnable, CredentialManager): the Play-services credential provider. A Google ID request
// offers the device's Google accounts (AccountManager, type com.google) in an account chooser, or
// fails with NoCredentialException when there is none; clearing forgets the signed-in account.
package androidx.credentials.playservices;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.CredentialCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.exceptions.NoCredentialException;
import androidx.credentials.playservices.controllers.CredentialController;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Ref.ObjectRef;

import unnamed.DispatchRunnable;

public class CredentialProviderPlayServicesImpl {
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal signal,
            Executor executor, CredentialCallback callback) {
        GetGoogleIdOption option = (GetGoogleIdOption) request.credentialOptions.get(0);
        CredentialController controller = new CredentialController();
        controller.callback = callback;
        controller.executor = executor;
        controller.serverClientId = option.serverClientId;
        controller.accounts = new ArrayList<>();
        // No record is kept of the accounts that authorized the app, so a request filtered to them finds none.
        for (Account account : option.filterByAuthorizedAccounts ? new Account[0]
                : AccountManager.get(context).getAccountsByType("com.google")) {
            controller.accounts.add(account.name);
        }
        if (controller.accounts.isEmpty()) {
            executor.execute(new DispatchRunnable(6, controller, new NoCredentialException("No Google account on this device.")));
            return;
        }
        CredentialController.chooser = controller;
        signal.setOnCancelListener(() -> {
            if (CredentialController.chooser == controller) {
                CredentialController.chooser = null;
            }
        });
    }

    public void onClearCredential() {
        CredentialController.signedIn = null;
    }

    public static void $r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I(CredentialCallback callback, Exception e) {
        callback.onError(e);
    }

    public static void $r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o(CredentialCallback callback, ObjectRef error) {
        callback.onError(error.element);
    }
}
