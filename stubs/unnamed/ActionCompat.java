// Stand-in for androidx.core's notification-action helper (androidx.core, served by no registry),
// as this tree names it, written from its caller (NotificationSocialActionTask): applies to a
// platform action builder the generated-replies setting that androidx gives an action by default
// (allowed).
package unnamed;

import android.app.Notification;

public final class ActionCompat {
    private ActionCompat() {
    }

    public static void applyGeneratedReplies(Notification.Action.Builder builder) {
        builder.setAllowGeneratedReplies(true);
    }
}
