/*
 * Schedules reminder alarms through AlarmManager. It also records each scheduled id, as a string
 * in the "ids" set of the private "reminders" prefs, so that the ids can be listed later. The
 * PendingIntent from buildIntent is keyed by the id, so the same call yields the intent needed to
 * cancel that alarm. forget removes an id from the record only; it does not touch the alarm.
 */
package la;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** Reminder alarms: each id is an alarm that fires ReminderReceiver; the ids set are kept to cancel them later. */
public final class ReminderScheduler {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("reminders", Context.MODE_PRIVATE);
    }

    public static int[] getIds(Context context) {
        // Each entry was written from an int by schedule, so parsing it back gives the original
        // id; with nothing stored, the result is an empty array.
        Set<String> ids = prefs(context).getStringSet("ids", new HashSet<>());
        int[] result = new int[ids.size()];
        int i = 0;
        for (String id : ids) result[i++] = Integer.parseInt(id);
        return result;
    }

    public static PendingIntent buildIntent(Context context, int id) {
        Intent intent = new Intent(context, ReminderReceiver.class).putExtra("id", id);
        // The id is the request code, so each id gets its own PendingIntent. FLAG_UPDATE_CURRENT
        // refreshes the "id" extra when the same id is built again.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void forget(Context context, int id) {
        // The set returned by getStringSet must not be changed in place, so a copy is edited and
        // written back.
        Set<String> ids = new HashSet<>(prefs(context).getStringSet("ids", new HashSet<>()));
        ids.remove(String.valueOf(id));
        prefs(context).edit().putStringSet("ids", ids).apply();
    }

    /** Sets alarm id to fire delaySeconds from now, within windowSeconds; wakeUp wakes the device for it. */
    public static void schedule(Context context, boolean wakeUp, int delaySeconds, int windowSeconds, int id) {
        // Adding an id that is already present leaves the set unchanged, and the alarm below
        // replaces the earlier one for that id.
        Set<String> ids = new HashSet<>(prefs(context).getStringSet("ids", new HashSet<>()));
        ids.add(String.valueOf(id));
        // The seconds are multiplied by 1000L to avoid int overflow. For example, a delay of 3600
        // and a window of 600 allow firing at any point between one hour and one hour ten minutes
        // from now, by the wall clock.
        prefs(context).edit().putStringSet("ids", ids).apply();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setWindow(wakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC,
                System.currentTimeMillis() + delaySeconds * 1000L, windowSeconds * 1000L, buildIntent(context, id));
    }
}
