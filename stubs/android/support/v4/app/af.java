package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the support library's notification builder under the names of a shrunk build; it
 * hands each call on to the platform's Notification.Builder.
 */
public class af {

    private final Notification.Builder builder;

    public af(Context context) {
        builder = new Notification.Builder(context);
    }

    /** Title. */
    public af a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** Text. */
    public af b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** Small icon. */
    public af a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** Ticker. */
    public af c(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    /** Lights. */
    public af a(int argb, int onMs, int offMs) {
        builder.setLights(argb, onMs, offMs);
        return this;
    }

    /** Auto-cancel. */
    public af a(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** Delete intent. */
    public af b(PendingIntent intent) {
        builder.setDeleteIntent(intent);
        return this;
    }

    /** Content intent. */
    public af a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** Builds the notification. */
    public Notification a() {
        return builder.build();
    }
}
