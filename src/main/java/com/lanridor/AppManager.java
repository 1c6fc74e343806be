/*
 * Provides app-wide helpers built around a lazily created singleton that owns one
 * KPTTimeLeftManager and forwards start and stop ticking calls to it. It also holds time-span
 * constants in seconds and fixed request IDs for prayer-related alarms. Static helpers read the
 * language choices from Settings, check network and location providers, and seed the language
 * preference on first run. setupAppLanguage should run before the language getters are relied on,
 * so that a first launch has a stored language value.
 */
package com.lanridor;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.DradaRo.R;
import com.tellatec.entity.ELanguage;
import com.pribevio.Settings;

import java.util.Locale;

public class AppManager {

    public static final int D_HOUR = 3600;
    /**
     * Spans are in seconds; D_DAY_2 is half a day (12 × 3600 = 43200), not two days.
     */
    public static final int D_DAY = 24 * D_HOUR;
    public static final int D_DAY_2 = 12 * D_HOUR;
    public static final int D_WEEK = 7 * D_DAY;
    public static final int D_MINUTE = 60;
    public static final int D_YEAR = 31556926;
    public static final int WIDGET_2BY2_UPDATE_ALARM_ID = 4501;

    public static final int AM12_UNIQUE_ID = 1224;

    /**
     * Each of these five arrays follows the same prayer order as the matching named constants
     * below (FAJR, DOHOR, AESER, MGRIB, ESHA), so index 0 is Fajr and index 4 is Esha. The second
     * slot ends in 2, so no ID ends in 1.
     */
    public static final int[] BEFORE_ATHAN_UNIQUE_IDS = {
            550,
            552,
            553,
            554,
            555,
    };

    public static final int[] ATHAN_UNIQUE_IDS = {
            150,
            152,
            153,
            154,
            155,
    };

    public static final int[] EQAMA_UNIQUE_IDS = {
            250,
            252,
            253,
            254,
            255,
    };

    public static final int[] MUTE_UNIQUE_IDS = {
            350,
            352,
            353,
            354,
            355,
    };

    public static final int[] UNMUTE_UNIQUE_IDS = {
            450,
            452,
            453,
            454,
            455,
    };

    public static final int BEFORE_ATHAN_UNIQUE_ID_FAJR = 550;
    public static final int BEFORE_ATHAN_UNIQUE_ID_DOHOR = 552;
    public static final int BEFORE_ATHAN_UNIQUE_ID_AESER = 553;
    public static final int BEFORE_ATHAN_UNIQUE_ID_MGRIB = 554;
    public static final int BEFORE_ATHAN_UNIQUE_ID_ESHA = 555;
    /**
     * The TEST IDs (560, 160, 260) are not in any array, so loops over the arrays never touch
     * them.
     */
    public static final int BEFORE_ATHAN_UNIQUE_ID_TEST = 560;

    public static final int ATHAN_UNIQUE_ID_FAJR = 150;
    public static final int ATHAN_UNIQUE_ID_DOHOR = 152;
    public static final int ATHAN_UNIQUE_ID_AESER = 153;
    public static final int ATHAN_UNIQUE_ID_MGRIB = 154;
    public static final int ATHAN_UNIQUE_ID_ESHA = 155;
    public static final int ATHAN_UNIQUE_ID_TEST = 160;

    public static final int EQAMA_UNIQUE_ID_FAJR = 250;
    public static final int EQAMA_UNIQUE_ID_DOHOR = 252;
    public static final int EQAMA_UNIQUE_ID_AESER = 253;
    public static final int EQAMA_UNIQUE_ID_MGRIB = 254;
    public static final int EQAMA_UNIQUE_ID_ESHA = 255;
    public static final int EQAMA_UNIQUE_ID_TEST = 260;

    public static final int MUTE_UNIQUE_ID_FAJR = 350;
    public static final int MUTE_UNIQUE_ID_DOHOR = 352;
    public static final int MUTE_UNIQUE_ID_AESER = 353;
    public static final int MUTE_UNIQUE_ID_MGRIB = 354;
    public static final int MUTE_UNIQUE_ID_ESHA = 355;

    public static final int UNMUTE_UNIQUE_ID_FAJR = 450;
    public static final int UNMUTE_UNIQUE_ID_DOHOR = 452;
    public static final int UNMUTE_UNIQUE_ID_AESER = 453;
    public static final int UNMUTE_UNIQUE_ID_MGRIB = 454;
    public static final int UNMUTE_UNIQUE_ID_ESHA = 455;

    private static AppManager instance = null;

    /**
     * Created once per AppManager; through the singleton this is the single shared ticking
     * manager.
     */
    public KPTTimeLeftManager timeLeftManager = new KPTTimeLeftManager();


    /**
     * Synchronized so concurrent first calls cannot build two instances and split the
     * timeLeftManager state.
     */
    public static synchronized AppManager sharedManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void setupAppLanguage(Context context){
        SharedPreferences preferences =  PreferenceManager.getDefaultSharedPreferences(context);
        // The literal "null" is the default, so the seeding runs when the key is missing and also
        // when the stored value is the string "null".
        if(preferences.getString(Settings.kLanguageKey , "null").equals("null")) {
            String language;
            // Gives the device display language code, for example "ar" or "en"; the same code
            // seeds both the text language and the numeral language.
            language = Locale.getDefault(Locale.Category.DISPLAY).getLanguage();
            SharedPreferences.Editor e = preferences.edit();
            e.putString(Settings.kLanguageKey, language);
            e.putString(Settings.kLanguageNumeralKey, language);
            e.apply();
        }
    }

    public static boolean isConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Connecting also counts as connected, so a link still being set up returns true.
        if(networkInfo != null && networkInfo.isConnectedOrConnecting()) return true;
        // Then No INTERNET Connection
        Toast.makeText(context , context.getResources().getString(R.string.conf_error_text) , Toast.LENGTH_SHORT).show();
        return false;
    }

    public static Locale appLocale(){
        // Any setting other than the Arabic index (1) maps to "en".
        String lang = (Settings.sharedManager().getLanguage() == ELanguage.getIndex(ELanguage.ARABIC)) ? "ar" : "en";
        return new Locale(lang);
    }

    public void startTicking() {
        timeLeftManager.startTicking();
    }

    public void stopTicking() {
        timeLeftManager.stopTicking();
    }

    public static boolean isLangArabic(){
        // Reads the device default locale, not the app's stored language; isAppLangArabic reads
        // the setting.
        return Locale.getDefault().getLanguage().equals("ar");
    }

    public static boolean isAppLangArabic(){
        return (Settings.sharedManager().getLanguage() == ELanguage.getIndex(ELanguage.ARABIC));
    }

    public static boolean isAppNumeralLangArabic(){
        return (Settings.sharedManager().getLanguageNumeral() == ELanguage.getIndex(ELanguage.ARABIC));
    }

    public static boolean isLocationEnabled(Context c) {
        // True if either the GPS or the network provider is on, so coarse network location alone
        // is enough.
        return ((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)
                || ((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
