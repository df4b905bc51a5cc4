/*
 * Schedules and cancels RTC_WAKEUP broadcast alarms, keyed by an integer id that serves as both
 * the PendingIntent request code and an intent extra. scheduleRepeatingAlarm stores the id and
 * interval as extras, and scheduleWindowAlarm reads those same extras back, so an intent delivered
 * by one alarm can be passed to it to arm the next. On API 19 and above both methods set a
 * one-shot setWindow alarm whose window length is the interval.
 */
package com.elbevik.app.klxt.teacher.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.Date;

public class AlarmScheduler {

    public static final String EXTRA_ID = "extra.id";
    public static final String EXTRA_INTERVAL_MILLIS = "extra.intervalMillis";

    public static void scheduleWindowAlarm(Context context, long delay, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                intent.getIntExtra(EXTRA_ID, 0), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The interval extra doubles as the window length. The int cast keeps only the low 32
        // bits, so values up to 2,147,483,647 ms (about 24.8 days) pass unchanged, and a missing
        // extra gives a zero window. Below API 19 nothing is scheduled.
        int windowTime = (int) intent.getLongExtra(EXTRA_INTERVAL_MILLIS, 0);
        if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, windowTime, pendingIntent);
        }
    }

    public static void scheduleRepeatingAlarm(Context context, String action, int alarmId, long delay, long interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ID, alarmId);
        intent.putExtra(EXTRA_INTERVAL_MILLIS, interval);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (Build.VERSION.SDK_INT >= 19) {
            // setWindow fires once, somewhere between now + delay and now + delay + interval; for
            // example, delay 60000 with interval 3600000 allows anything from one to sixty-one
            // minutes ahead.
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + delay, interval, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + delay, interval, pendingIntent);
        }
    }

    public static void cancelAlarm(Context context, String action, int alarmId) {
        // Extras take no part in intent matching, so a PendingIntent rebuilt with the same request
        // code and action refers to the alarm set for that id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId,
                new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

}
