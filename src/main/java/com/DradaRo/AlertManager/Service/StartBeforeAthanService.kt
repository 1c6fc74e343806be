/*
 * Shows a notification shortly before the athan and plays the before-athan sound saved for that
 * prayer through the shared Player. onStartCommand reads the text and prayer index from the intent
 * and passes them to showBeforeAthanNotification. That method creates the channel on first use,
 * decides whether to play, starts playback and posts the notification. Playback registers a local
 * receiver for the end of the sound, and onDestroy stops the player and unregisters that receiver.
 */
package com.DradaRo.AlertManager.Service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.DradaRo.AlertManager.Receiver.StopBeforeAthanSoundReceiver
import com.DradaRo.R
import com.teltenix.entity.Prayer
import com.ixleto.manager.Player
import com.ixleto.manager.SoundManager

/**
 * A service that shows the notification before the athan and plays the
 * sound chosen for that prayer when the notification channel allows it.
 */
class StartBeforeAthanService : Service() {

    /**
     * Intent extra keys read in onStartCommand, so code that builds the start intent must use
     * these same constants.
     */
    companion object {
        const val BEFORE_ATHAN_NOTIFICATION_TEXT = "BEFORE_ATHAN_NOTIFICATION_TEXT"
        const val BEFORE_ATHAN_NOTIFICATION_PRAYER = "BEFORE_ATHAN_NOTIFICATION_PRAYER"
    }

    val stopBeforeAthanSoundReceiver = StopBeforeAthanSoundReceiver()
    /**
     * A fixed id, so each new before-athan notification replaces the one still shown.
     */
    val NOTIFICATION_BEFORE_ATHAN_ID = 12097;


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // With an intent, nothing is shown when the text extra is missing, and a missing prayer
        // extra falls back to index 0.
        if (intent != null) {
            intent.getStringExtra(BEFORE_ATHAN_NOTIFICATION_TEXT)?.let {
                showBeforeAthanNotification(this, it, Prayer.getPrayer(intent.getIntExtra(BEFORE_ATHAN_NOTIFICATION_PRAYER, 0)))
            }
        } else {
            // A null intent comes when the system restarts the service, which the default Service
            // return value allows, so a generic text with Fjr is shown then.
            showBeforeAthanNotification(this, resources.getString(R.string.prayer_athan_soon), Prayer.Fjr)
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun showBeforeAthanNotification(context: Context, notificationText: String, prayer: Prayer) {

        // One broadcast to StopBeforeAthanSoundReceiver serves as both the content and delete
        // intent, so tapping and swiping the notification send the same intent.
        val deleteIntent = Intent(context, StopBeforeAthanSoundReceiver::class.java)
        val pending = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val noti_builder = Notification.Builder(context, "NOTIFICATION_CHANNEL_BEFORE_ATHAN_ID").setColor(getColor(R.color.light_esha))

        // The sound is played only for a newly created channel or one above low importance
        var playSound = false

        // An existing channel keeps the importance the user set, so LOW or anything below it also
        // silences the sound this service plays.
        val mChannel: NotificationChannel? = mNotificationManager.getNotificationChannel("NOTIFICATION_CHANNEL_BEFORE_ATHAN_ID")
        mChannel?.let {
            playSound = mChannel.importance > NotificationManager.IMPORTANCE_LOW
        } ?: run {
            createNotificationChannel(mNotificationManager, "NOTIFICATION_CHANNEL_BEFORE_ATHAN_ID", getString(R.string.prayer_athan_soon))
            playSound = true
        }


        noti_builder.setSmallIcon(R.drawable.ic_stat_mosque)
                .setContentTitle(resources.getString(R.string.prayer_athan_soon))
                .setContentText(notificationText)
                .setAutoCancel(true)
                .setContentIntent(pending)


        noti_builder.setDeleteIntent(pending)


        // Playback starts before the notification is posted, so the sound plays even though the
        // channel itself is silent.
        if (playSound) {
            startMedia(prayer)
        }


        mNotificationManager.notify(NOTIFICATION_BEFORE_ATHAN_ID, noti_builder.build())

    }

    override fun onDestroy() {
        super.onDestroy()
        stopMedia()
        LocalBroadcastManager.getInstance(applicationContext)
                .unregisterReceiver(stopBeforeAthanSoundReceiver)
    }

    private fun startMedia(prayer: Prayer) {

        Player.sharedPlayer().playSound(SoundManager.loadSavedBeforeAthanSound(prayer))
        // Listens for the player's "SOUND_FINISHED_PLAYING" local broadcast while the sound plays;
        // onDestroy removes this registration.
        LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(stopBeforeAthanSoundReceiver,
                        IntentFilter("SOUND_FINISHED_PLAYING"))
    }


    private fun stopMedia() {
        Player.sharedPlayer().stopPlaying()
    }

    private fun createNotificationChannel(mNotificationManager: NotificationManager, channel_id: String, channel_name: String) {


        val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()

        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel(channel_id, channel_name, importance)
        // With no channel sound, the only audio is what startMedia plays, and HIGH importance lets
        // a freshly created channel pass the playSound check.
        mChannel.setSound(null, audioAttributes)
        mNotificationManager.createNotificationChannel(mChannel)

    }

}
