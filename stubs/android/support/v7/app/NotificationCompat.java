// Stands in for android.support.v7.app.NotificationCompat of the older appcompat-v7 (gone from
// 28.0.0): the v7 names over support-v4's NotificationCompat, which does the work.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
        public Builder(Context context) {
            super(context);
        }
    }

    public static class DecoratedCustomViewStyle extends android.support.v4.app.NotificationCompat.DecoratedCustomViewStyle {
    }
}
