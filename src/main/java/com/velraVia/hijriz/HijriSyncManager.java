/*
 * Holds a Hijri offset, an auto-sync flag and the last sync time, both in memory and in
 * StoreManager storage, behind one lazily created shared instance. When auto mode is on and the
 * stored time is missing or stale, syncHijriOffset registers a one-shot local receiver and calls
 * Sync.update. When Sync broadcasts NOTIFICATION_KEY, the receiver reloads the three stored values
 * and rebroadcasts HIJRI_UPDATED_BROADCAST_FILTER to listeners. The setters write through to
 * storage and may start a sync or notify listeners.
 */
package com.velraVia.hijriz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DradaRo.KPTApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanridor.AppManager;
import com.storez.StoreManager;
import com.syncz.Sync;

import java.io.IOException;
import java.util.Date;
import java.util.Objects;

public class HijriSyncManager {

    public static final String NOTIFICATION_KEY = "Hijri notification key";
    public static final String HIJRI_UPDATED_BROADCAST_FILTER = "HIJRI_UPDATED_BROADCAST_FILTER";
    public static final String CACHED_HIJRI_OFFSET_KEY = "CACHED_HIJRI_OFFSET_KEY";
    public static final String AUTO_HIJRI_KEY = "AUTO_HIJRI_KEY";
    public static final String TIME_STAMP_KEY = "HIJRI_TIME_STAMP_KEY";

    private static HijriSyncManager instance = null;

    int hijri_offset;
    Date time_stamp;
    boolean auto_hijri;

    /**
     * HijriSyncManager
     *
     * constructor
     */
    public HijriSyncManager() {
        // Any failure reading or casting a stored value, such as a null unboxed into the int or
        // boolean, falls back to defaults. Those defaults are auto mode on and offset 0 announced
        // to listeners, followed by a sync attempt.
        try {
            this.hijri_offset = (Integer) StoreManager.readObject(KPTApplication.getAppContext(), CACHED_HIJRI_OFFSET_KEY);
            this.time_stamp = (Date) StoreManager.readObject(KPTApplication.getAppContext(), TIME_STAMP_KEY);
            this.auto_hijri = (Boolean) StoreManager.readObject(KPTApplication.getAppContext(), AUTO_HIJRI_KEY);
        } catch (Exception e) {
            this.time_stamp = null;
            setAutoHijri(true);
            setHijriOffset(0, true); // default
            syncHijriOffset();
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        }
    }

    /**
     * Synchronized so concurrent first calls still build a single instance; that first call may
     * already start a sync from the constructor.
     */
    public static synchronized HijriSyncManager sharedManager() {
        if (instance == null)
            instance = new HijriSyncManager();
        return instance;
    }

    /// start syncing if time is right, and enabled
    public void syncHijriOffset() {
        // check if setup needed
        if (!isTimeToUpdate()) return; // check time & auto parameter

        if (!autoHijri()) return;

        // async get data from server
        observeSyncing();
        // The receiver is registered before the request so the completion broadcast cannot arrive
        // unobserved.
        Sync.update(Const.appParam, NOTIFICATION_KEY);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Values are reread from storage rather than from the intent, so the sync side
                // must store them under these same keys before broadcasting.
                hijri_offset = (Integer) StoreManager.readObject(KPTApplication.getAppContext(), CACHED_HIJRI_OFFSET_KEY);
                time_stamp = (Date) StoreManager.readObject(KPTApplication.getAppContext(), TIME_STAMP_KEY);
                auto_hijri = (Boolean) StoreManager.readObject(KPTApplication.getAppContext(), AUTO_HIJRI_KEY);
                LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(new Intent(HIJRI_UPDATED_BROADCAST_FILTER));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            }
            // Runs after both success and failure, so each registration handles exactly one
            // completion.
            unObserveSyncing();
        }
    };

    private void observeSyncing() {
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).registerReceiver(broadcastReceiver, new IntentFilter(NOTIFICATION_KEY));
    }

    private void unObserveSyncing() {
        LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).unregisterReceiver(broadcastReceiver);
    }

    //***********************************************************************************************
    //************************************** Paramz *************************************************
    //***********************************************************************************************


    public void setHijriOffset(int hijri_offset, boolean send_broadcast) {
        // Memory is updated even when the write fails, since the failure is only logged. The
        // broadcast is optional so that callers can change the offset silently.
        this.hijri_offset = hijri_offset;
        try {
            StoreManager.writeObject(KPTApplication.getAppContext(), CACHED_HIJRI_OFFSET_KEY, hijri_offset);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        }
        if (send_broadcast)
            LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(new Intent(HIJRI_UPDATED_BROADCAST_FILTER));
    }

    public void setAutoHijri(boolean auto) {
        this.auto_hijri = auto;
        try {
            StoreManager.writeObject(KPTApplication.getAppContext(), AUTO_HIJRI_KEY, auto);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        }
        // Enabling clears time_stamp so that isTimeToUpdate returns true and a sync starts at
        // once; disabling only stores the flag.
        if (auto) {
            time_stamp = null;
            syncHijriOffset();
        }
    }

    public boolean isTimeToUpdate() {
        Date lastStamp = timestamp();

        // needs update
        if (lastStamp == null)
            return true;

        // Math.abs also treats a future stamp, such as after the clock is set back, as expired.
        // For example, 90 minutes gives 5400 seconds, which is then compared with
        // AppManager.D_HOUR.
        float seconds_diff = (System.currentTimeMillis() - lastStamp.getTime()) / 1000.0F;
        if (Math.abs(seconds_diff) > AppManager.D_HOUR) // 1 hour expiry
            return true;

        return false;
    }

    public boolean autoHijri() {
        return this.auto_hijri;
    }

    public int hijriOffset() {
        return this.hijri_offset;

    }

    public Date timestamp() {
        return this.time_stamp;
    }

}
