package com.DradaRo;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.lanridor.AppManager;
import com.pribevio.migration.SettingsMigration;

/**
 * The app's start: keeps the application context that the managers read from their constructors,
 * so it is set before anything else runs.
 */
public class KPTApplication extends Application {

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
}
