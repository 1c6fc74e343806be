/*
 * Sound picker for the eqama alert of one prayer. It mirrors the athan picker but uses the eqama
 * sound list, the eqama alert flag, the UPDATE_EQAMA broadcast and the eqama service alarm. The
 * base adapter drives the flow: init supplies the data, updateAlert persists a pick, and
 * cancelAlarm runs when the picked sound is off.
 */
package com.DradaRo.Settings.Adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DradaRo.AlertManager.Service.StartEqamaSoundService;
import com.DradaRo.KPTApplication;
import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.DradaRo.Settings.Fragment.SettingsAlertsFragment;
import com.lanridor.AppManager;
import com.teltenix.entity.Prayer;
import com.pribevio.Settings;
import com.ixleto.entity.Sound;
import com.ixleto.manager.SoundManager;

public class AlertsEqamaListAdapter extends AlertsListAdapter {

    public AlertsEqamaListAdapter(Context context, Prayer prayer) {
        super(context, prayer);
    }

    @Override
    public void updateAlert(View v, Sound sound) {
        ((KPTMainActivity) context).analyticsManager.sendEvent(String.format("%s to %s", context.getString(R.string.SettingsChangeEqamaNotificationSound), sound.nameEn), this.getClass().getName());
        SoundManager.saveEqamaSound(sound, prayer);
        // Turning the eqama alert on or off is tied to whether the chosen sound is on.
        Settings.sharedManager().setEqamaAlert(prayer, sound.isOn());

        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).
                sendBroadcast(new Intent(SettingsAlertsFragment.UPDATE_EQAMA));
    }

    @Override
    public void init() {
        sounds = SoundManager.loadEqamaSounds();

        checkedSound = SoundManager.loadSavedEqamaSound(prayer);

    }

    @Override
    public void cancelAlarm(Prayer prayer) {
        super.cancelAlarm(prayer);

        // if sound is off, cancel alarm immediately
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent    eqamaIntent        = new Intent(context, StartEqamaSoundService.class);
        eqamaIntent.putExtra(StartEqamaSoundService.NOTIFICATION_TEXT, "");
        // recreate pending intent
        PendingIntent eqamaPendingIntent = PendingIntent.getService(context, AppManager.EQAMA_UNIQUE_IDS[Prayer
                .getIndexWithoutShuruq(prayer)], eqamaIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mAlarmManager.cancel(eqamaPendingIntent);
    }

}
