package com.DradaRo.AlertManager.Service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Started by the mute alarm at a prayer: silences the ringer and keeps the mode it had, so that
 * ServiceUnMute can give it back. A ringer that is already silent is left alone.
 */
public class ServiceMute extends Service {

    static final String kRingerModeBeforeMuteKey = "RingerModeBeforeMuteKey";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int mode = audioManager.getRingerMode();
        if (mode != AudioManager.RINGER_MODE_SILENT) {
            try {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(kRingerModeBeforeMuteKey, mode).apply();
            } catch (SecurityException e) {
                // Without do-not-disturb access the ringer can't be silenced.
            }
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}
