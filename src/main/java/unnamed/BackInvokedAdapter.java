/*
 * Adapts four callback shapes to the platform back callback: type picks how onBackInvoked calls
 * target, with any code other than 0, 1 or 2 treating it as a Runnable, so the two constructor
 * arguments must agree.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;

public final class BackInvokedAdapter implements OnBackInvokedCallback {
    public final int type;
    public final Object target;

    public BackInvokedAdapter(final int i, final Object runnable) {
        this.type = i;
        this.target = runnable;
    }

    @Override
    public final void onBackInvoked() {
        switch (this.type) {
            case 0 -> ((s6) this.target).D();
            case 1 -> ((ej0) this.target).a();
            case 2 -> ((Function0) this.target).invoke();
            default -> ((Runnable) this.target).run();
        }
    }
}
