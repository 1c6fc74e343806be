package com.DradaRo;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.lanridor.AppManager;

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
        AppManager.sharedManager().setupAppLanguage(context);
    }
}
