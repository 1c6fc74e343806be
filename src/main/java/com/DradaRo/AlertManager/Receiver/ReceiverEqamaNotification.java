/*
 * Handles a broadcast whose NOTIFICATION_TEXT extra holds the message and posts an Eqama
 * notification titled with the app name. Unless the ringer is set to vibrate, it also starts
 * NotificationEqamaStartSoundService for sound. Tapping or swiping the notification broadcasts to
 * NotificationEqamaStopSoundReceiver, which stops that service.
 */
package com.DradaRo.AlertManager.Receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;

import com.DradaRo.AlertManager.Service.NotificationEqamaStartSoundService;
import com.DradaRo.R;

public class ReceiverEqamaNotification extends BroadcastReceiver {

    private static final int NOTIFICATION_EQAMA_ID = 12096;
    public static final String NOTIFICATION_TEXT = "NOTIFICATION_TEXT";

    private String notificationTitle;
    private String notificationText;

    public ReceiverEqamaNotification() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The title must be set before showEqamaNotification runs, because the builder reads this
        // field; calling showEqamaNotification directly, without onReceive, leaves the title null.
        notificationTitle = context.getResources().getString(R.string.app_name);
        showEqamaNotification(context, intent.getStringExtra(NOTIFICATION_TEXT));
    }

    public void showEqamaNotification(Context context, String notificationText) {

        this.notificationText = notificationText;

        Intent resultIntent = new Intent(context, NotificationEqamaStopSoundReceiver.class);
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(notificationTitle).setContentText(this.notificationText).setAutoCancel(true)

        .setContentIntent(resultPendingIntent);

        mBuilder.setDeleteIntent(resultPendingIntent);

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // In vibrate mode only the pattern plays: no delay, then three 200 ms pulses with 200 ms
        // gaps. Otherwise the sound service starts and checks the ringer and call state again
        // itself.
        if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {

            mBuilder.setVibrate(new long[] { 0, 200, 200, 200, 200, 200, 0 });

        } else {
            startSoundService(context);

        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 12096 differs from the prayer notification's 12095, so both can show at once while
        // each replaces its own earlier copy.
        mNotificationManager.notify(NOTIFICATION_EQAMA_ID, mBuilder.build());

    }

	private void startSoundService(Context context) {

		context.startService(new Intent(context, NotificationEqamaStartSoundService.class));

	}

}
