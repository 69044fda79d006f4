/*
 * Posts a reminder notification whenever this receiver gets a broadcast. It builds the
 * notification with a tap action that launches the app's launch activity. Tapping the notification
 * also dismisses it. The notification id comes from the intent's "id" extra.
 */
package la;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import net.zalneza.codewords.R;

/** A reminder alarm fired: posts a notification that opens the app. */
public final class ReminderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Notification channels exist only from API 26. Creating an existing channel again is
        // allowed, so this can run on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("reminders", context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        // An intent without an "id" extra uses 0, so such reminders replace one another rather
        // than stacking.
        manager.notify(intent.getIntExtra("id", 0), new NotificationCompat.Builder(context, "reminders")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
