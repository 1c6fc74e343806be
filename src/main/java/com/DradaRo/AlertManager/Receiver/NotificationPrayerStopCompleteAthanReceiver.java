package com.DradaRo.AlertManager.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.DradaRo.AlertManager.Service.NotificationPrayerStartCompleteAthanService;

/**
 * Stops the athan sound service when the notification is tapped or swiped away, or when the
 * sound-finished local broadcast arrives.
 */
public class NotificationPrayerStopCompleteAthanReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent pendingIntent) {
		/* Prayer athan complete alert ended or user clicked on notification or Swipe to dismiss the notification (Stop playing notification sound)*/
		context.stopService(new Intent(context, NotificationPrayerStartCompleteAthanService.class));
	}

}
