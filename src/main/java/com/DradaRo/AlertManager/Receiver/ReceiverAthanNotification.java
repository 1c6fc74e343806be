/*
 * Builds and posts the prayer notification under the title given at construction. Unless the
 * ringer is in vibrate mode, it also starts NotificationPrayerStartCompleteAthanService for sound.
 * Tapping or swiping the notification broadcasts to NotificationPrayerStopCompleteAthanReceiver,
 * which stops that service.
 */
package com.DradaRo.AlertManager.Receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;

import com.DradaRo.AlertManager.Service.NotificationPrayerStartCompleteAthanService;
import com.DradaRo.R;

public class ReceiverAthanNotification {

	private static final int NOTIFICATION_PRAYER_ID = 12095;

	private String notificationTitle;

	public ReceiverAthanNotification(String notificationTitle) {

		this.notificationTitle = notificationTitle;
	}

	public void showPrayerNotification(Context context, String notificationMessage) {

		Intent resultIntent = new Intent(context, NotificationPrayerStopCompleteAthanReceiver.class);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 for this
		// receiver, so only the newest one stays valid.
		PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(notificationTitle).setContentText(notificationMessage).setAutoCancel(true)

        .setContentIntent(resultPendingIntent);

		// The same PendingIntent is the delete intent, so a swipe stops the sound just as a tap
		// does.
		mBuilder.setDeleteIntent(resultPendingIntent);

		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {

			mBuilder.setVibrate(new long[] { 0, 200, 200, 200, 200, 200, 0 });

		} else {

			startCompleteAthanService(context);

		}

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Fixed id 12095 makes each new prayer notification replace the previous one instead of
		// stacking.
		mNotificationManager.notify(NOTIFICATION_PRAYER_ID, mBuilder.build());

	}

	private void startCompleteAthanService(Context context) {

		context.startService(new Intent(context, NotificationPrayerStartCompleteAthanService.class));

	}

}
