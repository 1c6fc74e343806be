/*
 * Stops NotificationEqamaStartSoundService on any broadcast it gets; action and extras are
 * ignored, so taps, swipes and local broadcasts all end the sound.
 */
package com.DradaRo.AlertManager.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.DradaRo.AlertManager.Service.NotificationEqamaStartSoundService;

public class NotificationEqamaStopSoundReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent pendingIntent) {
		/* Eqama alert ended or Swipe. Stop playing notification sound*/
		context.stopService(new Intent(context, NotificationEqamaStartSoundService.class));
	}

}
