/*
 * Shows the eqama notification and, when its channel is not set to low importance or below, plays
 * the saved eqama sound for the prayer through the shared Player. onStartCommand takes the text
 * and prayer index from the intent and calls showEqamaNotification. That method builds a
 * notification whose tap or dismissal broadcasts to StopEqamaSoundReceiver, starts the audio when
 * allowed, and posts it. While sound plays, the same receiver instance is registered locally for
 * SOUND_FINISHED_PLAYING. onDestroy stops playback and removes that registration.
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

import com.DradaRo.AlertManager.Receiver.StopEqamaSoundReceiver;
import com.DradaRo.R;
import com.teltenix.entity.Prayer;
import com.ixleto.manager.Player;
import com.ixleto.manager.SoundManager;

public class StartEqamaSoundService extends Service {

    /**
     * Extra keys for the body text and the prayer's integer index.
     */
    public static final String NOTIFICATION_TEXT = "NOTIFICATION_TEXT";
    public static final String EQAMA_NOTIFICATION_PRAYER = "EQAMA_NOTIFICATION_PRAYER";
    /**
     * This id differs from the athan notification's 12095, so an eqama alert and an athan alert
     * can be shown together, while a repeated eqama replaces the last one.
     */
    private static final int NOTIFICATION_EQAMA_ID = 12096;

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {

        // With START_STICKY from the base class, a restart delivers a null intent, handled with
        // the default eqama text and Fjr. An absent prayer extra becomes index 0.
        if (intent != null) {
            String text = intent.getStringExtra(NOTIFICATION_TEXT);
            Prayer prayer = Prayer.getPrayer(intent.getIntExtra(EQAMA_NOTIFICATION_PRAYER, 0));
            showEqamaNotification(this, text, prayer);
        } else {
            String text = this.getResources().getString(R.string.prayer_eqama);
            showEqamaNotification(this, text, Prayer.Fjr);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void showEqamaNotification(Context context, String content, Prayer prayer) {
        Intent okIntent = new Intent(context, StopEqamaSoundReceiver.class);
        // The one PendingIntent, request code 0, is attached as both content and delete intent, so
        // tapping or swiping both notify StopEqamaSoundReceiver.
        PendingIntent okPendingIntent = PendingIntent.getBroadcast(context, 0, okIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final String channelID = "NOTIFICATION_CHANNEL_EQAMA_ID_6346";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelID).setColor(getColor(R.color.light_esha));

        boolean playSound = false;
        // A null result means first use. Otherwise the user's current importance setting for this
        // channel decides whether sound plays.
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelID);

        if (notificationChannel == null) {
            playSound = true;
            // New channels are created at high importance, so sound is enabled on this path.
            createNotificationChannel(notificationManager, channelID, this.getString(R.string.Eqama));
        } else if (notificationChannel.getImportance() > NotificationManager.IMPORTANCE_LOW) {
            // only play the sound when the channel is above low importance
            playSound = true;
        }

        notificationBuilder = notificationBuilder.setSmallIcon(R.drawable.ic_stat_mosque)
                .setContentTitle(this.getResources().getString(R.string.Eqama))
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(okPendingIntent);
        notificationBuilder.setDeleteIntent(okPendingIntent);

        // Sound comes only from Player, because the channel was created without a tone.
        if (playSound) {
            startMedia(prayer);
        }

        notificationManager.notify(NOTIFICATION_EQAMA_ID, notificationBuilder.build());
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Stopping here ends any eqama audio still playing when the service goes away.
        stopMedia();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(stopEqamaSoundReceiver);
    }

    /**
     * The same object must be used for registering and unregistering with LocalBroadcastManager,
     * so it is held as a field.
     */
    StopEqamaSoundReceiver stopEqamaSoundReceiver = new StopEqamaSoundReceiver();
    private void startMedia(Prayer prayer) {
        Player.sharedPlayer().playSound(SoundManager.loadSavedEqamaSound(prayer));

        // The listener is added only alongside playback, and it listens for the local
        // SOUND_FINISHED_PLAYING action.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(stopEqamaSoundReceiver, new IntentFilter("SOUND_FINISHED_PLAYING"));
    }
    private void stopMedia() {
        Player.sharedPlayer().stopPlaying();
    }

    private void createNotificationChannel(NotificationManager manager, String notificationChannelID, String channelName) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
        NotificationChannel notificationChannel = new NotificationChannel(notificationChannelID, channelName, NotificationManager.IMPORTANCE_HIGH);
        // Clearing the channel sound keeps the system tone from overlapping the eqama audio. This
        // takes effect only when the channel is first created.
        notificationChannel.setSound(null, audioAttributes);
        manager.createNotificationChannel(notificationChannel);
    }
}
