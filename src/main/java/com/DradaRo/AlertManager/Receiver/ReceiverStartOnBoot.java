package com.DradaRo.AlertManager.Receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.DradaRo.AlertManager.Service.ServiceManager;

import java.util.Calendar;

/**
 * Reschedules the minute alarm after the broadcast it is registered for, by starting
 * ServiceManager shortly after.
 */
public class ReceiverStartOnBoot extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		setAlarm(context);

	}

	private void setAlarm(Context context) {

		Intent myIntent = new Intent(context.getApplicationContext(), ServiceManager.class);

		// FLAG_IMMUTABLE alone reuses an existing matching PendingIntent, and set() with it replaces
		// any pending alarm rather than adding one.
		PendingIntent pi = PendingIntent.getService(context.getApplicationContext(), 1, myIntent, PendingIntent.FLAG_IMMUTABLE);

		AlarmManager amg = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

		Calendar cal_alarm = Calendar.getInstance();

        // Start the service manager one second from now
        amg.set(AlarmManager.RTC_WAKEUP, cal_alarm.getTimeInMillis()+ 1000, pi);

	}
}
