/*
 * Sound picker for the athan alert of one prayer. init fills the base adapter's sound list and
 * current choice from SoundManager. When the user picks a sound, updateAlert logs the change,
 * saves it, sets the athan alert flag and broadcasts UPDATE_ATHAN. When the picked sound is off,
 * the base click handler calls cancelAlarm to remove the scheduled athan alarm.
 */
package com.DradaRo.Settings.Adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DradaRo.AlertManager.Service.StartCompleteAthanService;
import com.DradaRo.KPTApplication;
import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.DradaRo.Settings.Fragment.SettingsAlertsFragment;
import com.lanridor.AppManager;
import com.teltenix.entity.Prayer;
import com.pribevio.Settings;
import com.ixleto.entity.Sound;
import com.ixleto.manager.SoundManager;

public class AlertsAthanListAdapter extends AlertsListAdapter {

    public AlertsAthanListAdapter(Context context, Prayer prayer) {
        super(context, prayer);
    }

    @Override
    public void updateAlert(View v, Sound sound) {
        ((KPTMainActivity) context).analyticsManager.sendEvent(String.format("%s to %s", context.getString(R.string.SettingsChangeAthanNotificationSound), sound.nameEn), this.getClass().getName());
        SoundManager.saveAthanSound(sound, prayer);
        // The alert flag follows the sound, so picking a sound that is off turns the athan alert
        // off for this prayer.
        Settings.sharedManager().setAthanAlert(prayer, sound.isOn());

        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).
                sendBroadcast(new Intent(SettingsAlertsFragment.UPDATE_ATHAN));

    }

    @Override
    public void init() {
        sounds = SoundManager.loadAthanSounds();
        checkedSound = SoundManager.loadSavedAthanSound(prayer);
    }

    @Override
    public void cancelAlarm(Prayer prayer) {
        super.cancelAlarm(prayer);

        // if sound is off, cancel alarm immediately
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent    athanIntent        = new Intent(context, StartCompleteAthanService.class);
        athanIntent.putExtra(StartCompleteAthanService.ATHAN_NOTIFICATION_TEXT, "");

        // recreate pending intent
        PendingIntent athanPendingIntent = PendingIntent.getService(context, AppManager.ATHAN_UNIQUE_IDS[Prayer
                .getIndexWithoutShuruq(prayer)], athanIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mAlarmManager.cancel(athanPendingIntent);

    }

}
