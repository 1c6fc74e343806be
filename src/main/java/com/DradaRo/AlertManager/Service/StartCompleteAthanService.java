/*
 * Posts the athan notification and, when its channel allows sound, plays the saved athan audio for
 * the chosen prayer through the shared Player. onStartCommand reads the body text and prayer index
 * from the intent and passes them to showPrayerNotification. That method finds or creates the
 * channel, decides whether to play sound, builds the notification and posts it. Tapping or
 * dismissing the notification broadcasts to StopCompleteAthanReceiver, and the same receiver
 * instance listens locally for SOUND_FINISHED_PLAYING while audio plays. onDestroy stops the
 * player and unregisters that receiver.
 */
package com.DradaRo.AlertManager.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DradaRo.AlertManager.Receiver.StopCompleteAthanReceiver;
import com.DradaRo.R;
import com.teltenix.entity.Prayer;
import com.ixleto.manager.Player;
import com.ixleto.manager.SoundManager;

public class StartCompleteAthanService extends Service {

    /**
     * Intent extra keys: the notification body goes under the first, and the prayer's integer
     * index under the second.
     */
    public static final String ATHAN_NOTIFICATION_TEXT = "ATHAN_NOTIFICATION_TEXT";
    public static final String ATHAN_NOTIFICATION_PRAYER = "ATHAN_NOTIFICATION_PRAYER";
    /**
     * A fixed id means each new athan notification replaces the previous one instead of stacking
     * beside it.
     */
    private static final int NOTIFICATION_PRAYER_ID = 12095;

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {

        // The base onStartCommand returns START_STICKY, so the system may restart this service
        // with a null intent. That case falls back to the generic athan text and Fjr. A missing
        // prayer extra reads as index 0.
        if (intent != null) {
            String text = intent.getStringExtra(ATHAN_NOTIFICATION_TEXT);
            Prayer prayer = Prayer.getPrayer(intent.getIntExtra(ATHAN_NOTIFICATION_PRAYER, 0));
            showPrayerNotification(this, text, prayer);
        } else {
            String text = this.getResources().getString(R.string.prayer_athan);
            showPrayerNotification(this, text, Prayer.Fjr);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void showPrayerNotification(Context context, String content, Prayer prayer) {
        Intent okIntent = new Intent(context, StopCompleteAthanReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent. It serves as
        // both the content intent and the delete intent, so a tap and a swipe send the same stop
        // broadcast.
        PendingIntent okPendingIntent = PendingIntent.getBroadcast(context, 0, okIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final String channelID = "NOTIFICATION_CHANNEL_ATHAN_ID_6346";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelID).setColor(getColor(R.color.light_esha));

        // This flag decides whether the athan sound plays, not whether a notification is posted.
        boolean playSound = false;
        // This returns null until the channel has been created. After that the user may lower its
        // importance, and the check below honours that.
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelID);

        if (notificationChannel == null) {
            playSound = true;
            // A freshly created channel has high importance, so sound plays the first time.
            createNotificationChannel(notificationManager, channelID, this.getString(R.string.Athan));
        } else if (notificationChannel.getImportance() > NotificationManager.IMPORTANCE_LOW) {
            // only play the sound when the channel is above low importance
            playSound = true;
        }

        // Auto-cancel clears the notification on tap, and the delete intent covers dismissal
        // without a tap.
        notificationBuilder = notificationBuilder.setSmallIcon(R.drawable.ic_stat_mosque)
                .setContentTitle(this.getResources().getString(R.string.Athan))
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(okPendingIntent);
        notificationBuilder.setDeleteIntent(okPendingIntent);

        // The channel itself is silent, so when playSound is false the notification posts without
        // any audio.
        if (playSound) {
            startMedia(prayer);
        }

        notificationManager.notify(NOTIFICATION_PRAYER_ID, notificationBuilder.build());
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The shared player is stopped here so the athan ends whenever the service is destroyed,
        // even partway through.
        stopMedia();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(stopCompleteAthanReceiver);
    }

    /**
     * This is a single instance field because LocalBroadcastManager unregisters by object
     * identity. onDestroy must pass the same receiver that startMedia registered.
     */
    StopCompleteAthanReceiver stopCompleteAthanReceiver = new StopCompleteAthanReceiver();
    private void startMedia(Prayer prayer) {
        Player.sharedPlayer().playSound(SoundManager.loadSavedAthanSound(prayer));

        // Registration happens only when sound starts, so the receiver reacts to local
        // SOUND_FINISHED_PLAYING broadcasts only while athan audio is in use.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(stopCompleteAthanReceiver, new IntentFilter("SOUND_FINISHED_PLAYING"));
    }
    private void stopMedia() {
        Player.sharedPlayer().stopPlaying();
    }

    private void createNotificationChannel(NotificationManager manager, String notificationChannelID, String channelName) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
        NotificationChannel notificationChannel = new NotificationChannel(notificationChannelID, channelName, NotificationManager.IMPORTANCE_HIGH);
        // A null sound with notification usage stops the system from playing a default tone, which
        // leaves the audio to Player alone. Channel sound settings are fixed once created, so
        // changing them needs a new channel id.
        notificationChannel.setSound(null, audioAttributes);
        manager.createNotificationChannel(notificationChannel);
    }
}
