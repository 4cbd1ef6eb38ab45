// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (AlertDialogFragment): R8's name for a dialog fragment. C() makes its dialog, d0 tells whether it
// shows one, h() gives its host context.
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class bq implements DialogInterface.OnCancelListener {
    public boolean d0 = true;
    public Context context;

    public Dialog C() {
        return new Dialog(h());
    }

    public Context h() {
        return context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
