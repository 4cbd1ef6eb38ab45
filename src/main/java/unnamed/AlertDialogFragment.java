/*
 * Provides the dialog for a bq-based fragment: C() returns the assigned dialog when set, otherwise
 * lazily builds and caches an empty AlertDialog from the host context. onCancel forwards
 * cancellation to the optional listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogFragment extends bq {
    public Dialog dialog;

    public DialogInterface.OnCancelListener cancelListener;

    public AlertDialog alertDialog;

    @Override
    public final Dialog C() {
        Dialog dialog = this.dialog;
        if (dialog == null) {
            this.d0 = false;
            // Built only once; later calls reuse the cached alertDialog.
            if (this.alertDialog == null) {
                Context host = h();
                jo.h(host);
                this.alertDialog = new AlertDialog.Builder(host).create();
            }
            return this.alertDialog;
        }
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialog);
        }
    }
}
