/*
 * Schedules a repeating wake-up alarm that broadcasts to ReceiverManager every minute, then stops
 * itself, so the service exists only to set that alarm. The static cancelAlarm clears all of the
 * app's notifications. It then cancels the alarm by building an equal PendingIntent.
 */
package com.DradaRo.AlertManager.Service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.DradaRo.AlertManager.Receiver.ReceiverManager;

public class ServiceManager extends Service {

    //**************************************************************************************************/
    //** Overridden methods                                                                           **/
    //**************************************************************************************************/

    @Override
    public IBinder onBind(Intent intent) {

        return null;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Runs on every start command; setting an alarm with an equal PendingIntent replaces the
        // earlier alarm instead of adding a second one.
        setAlarm(this);

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    //**************************************************************************************************/
    //** Private methods	                                                                       	      **/
    //**************************************************************************************************/

    private void setAlarm(Context context) {


        // The same 60,000 ms value is both the trigger time and the repeat interval below.
        long freq = 1000 * 60; // in ms = 1 minute

        Intent myIntent = new Intent(context, ReceiverManager.class);

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager amg = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Trigger time lies in the past, so the first alarm fires right away, then every minute
        amg.setRepeating(AlarmManager.RTC_WAKEUP, freq, freq, pi);

        // Stopping right after scheduling works because the alarm is held by AlarmManager, not by
        // this service.
        stopSelf();

    }

    //**************************************************************************************************/
    //** Static methods	                                                                       	      **/
    //**************************************************************************************************/

    public static void cancelAlarm(Context context) {

        NotificationManager ngr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Removes every notification this app has posted, including the prayer (12095) and Eqama
        // (12096) ones.
        ngr.cancelAll();

        Intent intent = new Intent(context, ReceiverManager.class);

        // Request code 0 and the ReceiverManager component match setAlarm, so AlarmManager finds
        // the scheduled alarm by intent equality.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager amg = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        amg.cancel(pi);

    }

}
