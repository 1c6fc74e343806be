/*
 * Lists the before-athan sounds for one prayer on top of AlertsListAdapter. init loads the list
 * and the checked entry from SoundManager. When a sound is picked, updateAlert logs it, saves it
 * for the prayer, stores whether the alert is on and broadcasts UPDATE_BEFORE_ATHAN. cancelAlarm
 * also cancels the alarm that starts StartBeforeAthanService.
 */
package com.DradaRo.Settings.Adapter

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.DradaRo.AlertManager.Service.StartBeforeAthanService
import com.DradaRo.KPTApplication
import com.DradaRo.KPTMainActivity
import com.DradaRo.R
import com.lanridor.AppManager
import com.teltenix.entity.Prayer
import com.pribevio.Settings
import com.ixleto.entity.Sound
import com.ixleto.manager.SoundManager

/**
 * Handle the table of sound file with their respective items
 */
class AlertsBeforeAthanListAdapter(context: Context, prayer: Prayer) : AlertsListAdapter(context, prayer) {


    override fun updateAlert(v: View, current_sound: Sound?) {
        super.updateAlert(v,current_sound)
        (context as KPTMainActivity).analyticsManager.sendEvent(String.format("%s to %s", context.getString(R.string.SettingsChangeBeforeAthanNotificationSound), current_sound?.nameEn), javaClass.name)
        SoundManager.saveBeforeAthanSound(current_sound, prayer)
        // The alert flag follows the chosen sound's isOn(), and current_sound must be non-null at
        // this point.
        Settings.sharedManager().setBeforeAthanAlert(prayer,current_sound!!.isOn())
        // Tells in-process listeners registered with LocalBroadcastManager that the before-athan
        // setting has changed.
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(Intent("UPDATE_BEFORE_ATHAN"));
    }

    override fun init() {
        this.sounds = SoundManager.loadBeforeAthanSounds()
        this.checkedSound = SoundManager.loadSavedBeforeAthanSound(prayer)
    }

    override fun cancelAlarm(prayer: Prayer) {
        super.cancelAlarm(prayer)
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val notifyIntent = Intent(context, StartBeforeAthanService::class.java)
        notifyIntent.putExtra(StartBeforeAthanService.BEFORE_ATHAN_NOTIFICATION_TEXT, "")

        // The cancel matches the scheduled alarm only through the same service and request code,
        // taken from BEFORE_ATHAN_UNIQUE_IDS at the prayer's index without Shuruq; extras are not
        // part of the match, so the empty text does not matter.
        val pendingIntent = PendingIntent.getService(context, AppManager.BEFORE_ATHAN_UNIQUE_IDS[Prayer.getIndexWithoutShuruq(prayer)], notifyIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        alarmMgr.cancel(pendingIntent)
    }
}
