/*
 * Holds the app-wide service managers behind a lazily created singleton and starts them up.
 * initializeApplication must run before the static accessors return anything but null. It fixes
 * the app language from preferences and applies it as the default locale and the resource
 * configuration. It then builds each manager by reflection from the *Class hooks, which subclasses
 * override to swap implementations. isConnected and appLocale re-read the saved language on each
 * call, and the application* metadata methods report through MCABSTRACTMETHOD and return null
 * unless overridden.
 */
package com.ValreTra.Managers;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.ValreTra.Entity.Settings.MCGeneralSettings;
import com.ValreTra.MCConst;
import com.ValreTra.Managers.AlertManager.MCAlertManager;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.ValreTra.Managers.SocialManager.MCSocialManager;
import com.ValreTra.Managers.TimeManagers.MCScheduler;
import com.ValreTra.Managers.TimeManagers.MCTimeLeftManager;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

import java.util.Locale;

public class MCAppManager
{
    public MCScheduler scheduler;
    public MCTimeLeftManager timeLeftManager;
    public MCAlertManager alertManager;
    public MCLocationTracker locationTracker;
    public MCShareManager shareManager;
    /**
     * Both toasts are built when the manager is constructed, so the application context and its
     * resources must already be available.
     */
    Toast toastWarningEn = Toast.makeText(KPTApplication.getAppContext(), KPTApplication.getAppContext().getResources().getString(R.string.conf_error_text), Toast.LENGTH_SHORT);
    Toast toastWarningAr = Toast.makeText(KPTApplication.getAppContext(), KPTApplication.getAppContext().getResources().getString(R.string.conf_error_text_Ar), Toast.LENGTH_SHORT);
    static MCAppManager instance = null;
    public Locale appLocale;

    /**
     * synchronized so that concurrent first calls share one instance; subclasses keep their own
     * instance field.
     */
    public static synchronized MCAppManager sharedManager()
    {
        if (instance == null) {
            instance = new MCAppManager();
        }
        return instance;
    }

    public static MCShareManager shareManager() {
        return sharedManager().shareManager;
    }

    public static MCScheduler scheduler() {
        return sharedManager().scheduler;
    }

    public static MCTimeLeftManager timeLeftManager() {
        return sharedManager().timeLeftManager;
    }

    public static MCAlertManager alertManager() {
        return sharedManager().alertManager;
    }

    public static MCLocationTracker locationTracker() {
        return sharedManager().locationTracker;
    }

    public void initializeApplication()
    {
        Log.d("MCAppManager", "App initializing");

        String defaultLanguage;
        // The Arabic flag only picks the default; a language already saved in preferences wins.
        if (MCConst.LANGARABIC()) {
            defaultLanguage = "ar";
        }
        else {
            defaultLanguage = "en";
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());

        String languageToLoad  = sharedPreferences.getString(MCGeneralSettings.kLanguageKey, defaultLanguage);

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

        // Writing the value back makes the key exist after the first launch; commit writes
        // synchronously.
        sharedPreferencesEditor.putString(MCGeneralSettings.kLanguageKey, languageToLoad);
        sharedPreferencesEditor.commit();

        // Sets both the JVM default locale and the resources configuration, so string lookups
        // after this point follow the saved language.
        appLocale = new Locale(languageToLoad);
        Locale.setDefault(appLocale);

        Configuration configuration = new Configuration();

        configuration.locale = appLocale;
        KPTApplication.getAppContext().getResources().updateConfiguration(configuration, null);

        // Created here, before the managers, since the MCLocationTracker constructor reads
        // MCSettingsManager.athanSettings().
        MCSettingsManager.sharedManager();

        try {
            // Each class needs an accessible no-argument constructor. If one throws, the exception
            // is printed and the managers after it in this block stay null. A null tracker class
            // leaves locationTracker null.
            locationTracker = locationManagerClass() != null ? locationManagerClass().newInstance() : null;
            scheduler = schedulerManagerClass().newInstance();
            // The cast is needed because timeLeftManagerClass returns a raw Class.
            timeLeftManager = (MCTimeLeftManager)timeLeftManagerClass().newInstance();
            alertManager = alertManagerClass().newInstance();
            shareManager = shareManagerClass().newInstance();
        }
        catch(InstantiationException ie)
        {
            ie.printStackTrace();
        }
        catch (IllegalAccessException ie)
        {
            ie.printStackTrace();
        }


        MCSocialManager.twitterService();
        Log.d("MCAppManager", "App initialized");
    }

    /**
     * Returns true when the active network is connected or connecting; with no active network or
     * any other state, shows the warning toast in the saved language and returns false.
     */
    public boolean isConnected()

    {

        ConnectivityManager connMgr = (ConnectivityManager)KPTApplication.getAppContext().getSystemService(KPTApplication.getAppContext().CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();


        if (networkInfo != null && networkInfo.isConnectedOrConnecting())

        {

            return true;

        } else {
            // appLocale() re-reads the preference, so a language changed after start-up picks the
            // matching toast.
            if (appLocale().getLanguage().equals("ar"))
                toastWarningAr.show();
            else
                toastWarningEn.show();
            return false;
        }

    }

    /**
     * Rebuilds the locale from the saved language, or the build default when unset, and overwrites
     * appLocale; unlike initializeApplication it does not change the default locale or resources.
     */
    public Locale appLocale()
    {
        String defaultLanguage;
        if (MCConst.LANGARABIC()) {
            defaultLanguage = "ar";
        }
        else {
            defaultLanguage = "en";
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());

        String languageToLoad  = sharedPreferences.getString(MCGeneralSettings.kLanguageKey, defaultLanguage);
        appLocale = new Locale(languageToLoad);
        return appLocale;
    }

    public Class<MCSettingsManager> settingsManagerClass() {
        return MCSettingsManager.class;
    }

    public Class<MCScheduler> schedulerManagerClass() {
        return MCScheduler.class;
    }

    public Class timeLeftManagerClass() {
        return MCTimeLeftManager.class;
    }

    public Class<MCAlertManager> alertManagerClass() {
        return MCAlertManager.class;
    }

    public Class<MCLocationTracker> locationManagerClass() {
        return MCLocationTracker.class;
    }

    public Class<MCShareManager> shareManagerClass() {
        return MCShareManager.class;
    }

    /**
     * The base versions of the application* methods report through MCABSTRACTMETHOD and return
     * null; subclasses override them to supply real values.
     */
    public String applicationName()
    {
        MCConst.MCABSTRACTMETHOD("MCAppManager, applicationName");
        return null;
    }

    public String applicationEmail()
    {
        MCConst.MCABSTRACTMETHOD("MCAppManager, applicationEmail");
        return null;
    }

    public String applicationVersion()
    {
        MCConst.MCABSTRACTMETHOD("MCAppManager, applicationVersion");
        return null;
    }

    public String applicationFacebook()
    {
        MCConst.MCABSTRACTMETHOD("MCAppManager, applicationFacebook");
        return null;
    }

    public String applicationLink()
    {
        MCConst.MCABSTRACTMETHOD("MCAppManager, applicationLink");
        return null;
    }

    /**
     * Appends the handle to the fixed prefix by string concatenation, so it relies on
     * applicationTwitterHandle being overridden.
     */
    public String applicationTwitter()
    {
        return "https://twitter.com/#!/"+applicationTwitterHandle();
    }

    public String applicationTwitterHandle()
    {
        MCConst.MCABSTRACTMETHOD("MCAppManager, applicationTwitterHandle");
        return null;
    }
}
