/*
 * Provides the alerts for the tathker entries. notificationDatasources returns the entries held by
 * a tathker model, and stateForDatasource asks the tathker settings whether a given entry's alert
 * is on. The constructor registers a local broadcast receiver for
 * "kSettingsObserveTathkerAlertsKey" and finalize unregisters it. A public receiver unpacks a
 * datasource from an intent extra and passes it to stateForDatasource.
 */
package com.ValreTra.Managers.AlertManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ValreTra.Entity.MCNotificationDatasource;
import com.ValreTra.Entity.Tathkar.MCTathker;
import com.ValreTra.Managers.SettingsManager.MCSettingTathker;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.ValreTra.Model.MCModelTathker;
import com.DradaRo.KPTApplication;

public class MCAlertTathker extends MCAlertType{
     public static final String kMCAlertTathkerUserInfo = "kMCAlertTathkerUserInfo";
     /**
      * Intent extra key read by the stateForDatasource receiver.
      */
     public static final String  kMCAlertTathkerObject = "kMCAlertTathkerObject";
     MCModelTathker _tathkerModel;
    private BroadcastReceiver scheduleNotification  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };


   public BroadcastReceiver stateForDatasource = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must be an MCTathker, or the cast in stateForDatasource throws.
            stateForDatasource((MCNotificationDatasource)intent.getSerializableExtra(kMCAlertTathkerObject));
        }
    };



    public MCAlertTathker(){
        _tathkerModel = new MCModelTathker();
        // Registered with the application context, so the registration does not depend on any
        // activity's lifetime.
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext())
                .registerReceiver(scheduleNotification,new IntentFilter("kSettingsObserveTathkerAlertsKey"));

    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Removes the receiver that the constructor registered, using the same manager instance.
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).unregisterReceiver(scheduleNotification);
    }

    @Override
    public  MCNotificationDatasource[] notificationDatasources() {
        // The model supplies the array; the alert type adds no filtering of its own.
        return  _tathkerModel.tathkerArray();
    }

    @Override
    public boolean stateForDatasource(MCNotificationDatasource datasource){
        MCSettingTathker settings = MCSettingsManager.tathkerSettings();
        // The settings decide by the whole MCTathker object, not by a single enum value as the
        // prayer alerts do.
        MCTathker tathker = (MCTathker)datasource;
        return settings.tathkerAlertStateForTathker(tathker);
    }
}
