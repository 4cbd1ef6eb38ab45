// Stand-in for androidx.core's NotificationCompat (served by no registry), written from this tree's
// callers: a builder over the platform Notification.Builder, and notification actions. The recording
// service sets the builder's fields (notification's icon and flags, title, text, content intent,
// category) and builds again on each update; build() hands the fields that are set to the platform.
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
        public final Notification notification = new Notification();
        public CharSequence title;
        public CharSequence text;
        public PendingIntent contentIntent;
        public String category;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Null stays null; longer text is cut to 5120 characters. */
        public static CharSequence limitLength(CharSequence text) {
            return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
        }

        /** Sets or clears the mask's bits in the notification's flags. */
        public void setFlag(int mask, boolean on) {
            notification.flags = on ? notification.flags | mask : notification.flags & ~mask;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /**
         * Unlike androidx, which cuts the title as limitLength does and keeps it for build(), this
         * stub hands it to the platform builder uncut and leaves the title field as it was.
         */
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
            if (notification.icon != 0) {
                builder.setSmallIcon(notification.icon);
            }
            if (title != null) {
                builder.setContentTitle(title);
            }
            if (text != null) {
                builder.setContentText(text);
            }
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
            }
            if (category != null) {
                builder.setCategory(category);
            }
            // Of the flags, only FLAG_ONGOING_EVENT and FLAG_ONLY_ALERT_ONCE reach the platform.
            // The reused platform builder keeps them, so clearing a bit after one build does not
            // undo it; androidx carries every flag into each build.
            if ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
                builder.setOngoing(true);
            }
            if ((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0) {
                builder.setOnlyAlertOnce(true);
            }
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
