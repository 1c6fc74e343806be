package com.DradaRo;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.google.firebase.FirebaseApp;
import com.lanridor.AppManager;
import com.pribevio.migration.SettingsMigration;

/**
 * The app's start: keeps the application context that the managers read from their constructors,
 * so it is set before anything else runs.
 */
public class KPTApplication extends Application implements Configuration.Provider {

    private static Context context;

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The library's own start-up provider is not merged into this manifest.
        FirebaseApp.initializeApp(context);
        // Settings saved by older versions move to today's keys before anything reads them; each
        // step's flag makes it run once.
        SettingsMigration.MigrateSavedSettingsV1();
        SettingsMigration.MigrateSavedSettingsV2();
        AppManager.sharedManager().setupAppLanguage(context);
    }

    /**
     * WorkManager starts on first use with this (its library's start-up provider is not merged into
     * this manifest). The app runs in one process, named after its package, as no component names
     * another.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
