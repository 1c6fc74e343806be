/*
 * Provides prayer alerts. notificationDatasources returns today's prayer times from a prayer-times
 * model, and stateForDatasource says whether one prayer's alert is on by asking the athan settings
 * for that prayer. The constructor creates the model and registers a local broadcast receiver for
 * the "kSettingsObserveAthanAlertsKey" action, and finalize unregisters it. A second, public
 * receiver reads a datasource from an intent extra and passes it to stateForDatasource.
 */
package com.ValreTra.Managers.AlertManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ValreTra.Entity.Date.MCDate;
import com.ValreTra.Entity.MCNotificationDatasource;
import com.ValreTra.Entity.Prayer.MCPrayerTime;
import com.ValreTra.Managers.SettingsManager.MCSettingAthan;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.ValreTra.Model.MCModelPrayerTimes;
import com.DradaRo.KPTApplication;

public class MCAlertPrayers extends MCAlertType{
    public static final String  kMCAlertPrayersUserInfo = "kMCAlertPrayersUserInfo";
    /**
     * Intent extra key under which the stateForDatasource receiver expects the serialized
     * datasource.
     */
    public static final  String kMCAlertPrayersObject = "kMCAlertPrayersObject";
    MCModelPrayerTimes _prayersModel;
    private BroadcastReceiver scheduleNotification  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
     };
    public BroadcastReceiver stateForDatasource = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must hold an MCPrayerTime, because stateForDatasource casts it to that
            // type.
            stateForDatasource((MCNotificationDatasource)intent.getSerializableExtra(kMCAlertPrayersObject));
        }
     };

    public MCAlertPrayers(){
        _prayersModel = new MCModelPrayerTimes();
        // LocalBroadcastManager delivers only broadcasts sent inside this process, so only in-app
        // senders of this action reach the receiver.
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext())
                .registerReceiver(scheduleNotification,new IntentFilter("kSettingsObserveAthanAlertsKey"));
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Unregisters through the same application context that the constructor registered with.
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).unregisterReceiver(scheduleNotification);
    }
    @Override
    public  MCNotificationDatasource[] notificationDatasources() {
        // The date is read again on each call, so the result follows the current day.
        return    _prayersModel.prayerTimesDayForDate(MCDate.dateNow());
    }
    @Override
    public boolean stateForDatasource(MCNotificationDatasource datasource){
        MCSettingAthan alertSettings = MCSettingsManager.athanSettings();
        // A datasource of any other type throws ClassCastException here.
        MCPrayerTime pTime = (MCPrayerTime)datasource;
        return alertSettings.athanAlertStateForPrayer(pTime.getePrayer());
    }
}
