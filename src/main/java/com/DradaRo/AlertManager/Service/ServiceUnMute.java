package com.DradaRo.AlertManager.Service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Started by the unmute alarm at the end of a prayer's mute minutes: gives back the ringer mode
 * that ServiceMute kept, only where this app muted it.
 */
public class ServiceUnMute extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.contains(ServiceMute.kRingerModeBeforeMuteKey)) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // A mode the user changed since the mute is theirs to keep.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                audioManager.setRingerMode(preferences.getInt(ServiceMute.kRingerModeBeforeMuteKey, AudioManager.RINGER_MODE_NORMAL));
            }
            preferences.edit().remove(ServiceMute.kRingerModeBeforeMuteKey).apply();
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
