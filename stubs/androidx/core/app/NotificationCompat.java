// Stand-in for androidx.core's NotificationCompat (served by no registry), written from this tree's
// callers: a builder over the platform Notification.Builder, and notification actions.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.app.RemoteInput;
import android.graphics.drawable.Icon;
import android.os.Bundle;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public Builder addExtras(Bundle extras) {
            builder.addExtras(extras);
            return this;
        }

        public Builder addAction(Action action) {
            builder.addAction(action.action);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    public static class Action {
        /** The platform action this one stands for. */
        public final Notification.Action action;

        Action(Notification.Action action) {
            this.action = action;
        }

        public static final class Builder {
            private final Notification.Action.Builder builder;

            public Builder(int icon, CharSequence title, PendingIntent intent) {
                builder = new Notification.Action.Builder(icon == 0 ? null : Icon.createWithResource("", icon), title, intent);
            }

            /** Kept in the action's extras. */
            public Builder setShowsUserInterface(boolean showsUserInterface) {
                builder.getExtras().putBoolean("android.support.action.showsUserInterface", showsUserInterface);
                return this;
            }

            public Builder addExtras(Bundle extras) {
                builder.addExtras(extras);
                return this;
            }

            public Builder addRemoteInput(RemoteInput remoteInput) {
                builder.addRemoteInput(remoteInput);
                return this;
            }

            public Action build() {
                return new Action(builder.build());
            }
        }
    }
}
