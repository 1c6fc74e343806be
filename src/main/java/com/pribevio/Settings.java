/*
 * Keeps prayer alert, eqama, mute, calendar-account and language choices in the app's default
 * SharedPreferences. Each per-prayer key is a base key with prayer.toString() appended. Getters
 * fall back to fixed defaults when nothing is stored, and setters write through apply(). Callers
 * reach it through a lazily created shared instance bound to the application context, and the
 * aggregate checks also route through that instance. Changing either language setting stores a
 * two-letter code and then relaunches the main activity.
 */
package com.pribevio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.DradaRo.KPTApplication;
import com.DradaRo.KPTMainActivity;
import com.DradaRo.R;
import com.tellatec.entity.ELanguage;
import com.teltenix.entity.Prayer;

public class Settings {

    /**
     * Context used for every preference lookup; sharedManager supplies the application context, so
     * the instance does not hold an activity.
     */
    private Context context;

    public Settings(Context context) {
        this.context = context;
    }

    /**
     * Holds "ar" or "en" as written by setLanguage; kLanguageNumeralKey holds the numeral language
     * in the same form.
     */
    public static String kLanguageKey = "LanguageKey";
    public static String kLanguageNumeralKey = "LanguageNumeralKey";
    /**
     * This and the following "ArrayKey" constants are base keys. The stored key is the base
     * followed by prayer.toString(), so each prayer gets its own entry per setting.
     */
    public static final String kBeforeAthanAlertArrayKey = "BeforeAthanAlertArrayKey";
    public static final String kBeforeAthanTimeArrayKey = "BeforeAthanTimeArrayKey";
    public static final String kAthanAlertArrayKey = "AthanAlertArrayKey";
    public static final String kEqamaAlertArrayKey = "EqamaAlertArrayKey";
    public static final String kEqamaTimeArrayKey = "EqamaTimeArrayKey";
    /**
     * Read and written only by the deprecated boolean mute methods; the mute state the rest of the
     * class uses comes from kMuteTimeArrayKey.
     */
    public static final String kMuteArrayKey = "MuteArrayKey"; 
    public static final String kMuteTimeArrayKey = "MuteTimeArrayKey";
    public static final String kMuteAfterEqamaKey = "MuteAfterEqamaKey";
    private static Settings instance;
    private static final String kCalendarUserAccount = "CalendarUserAccount";


    /**
     * Synchronized so concurrent first calls build only one instance; later calls return the
     * cached one.
     */
    public static synchronized Settings sharedManager() {

        if (instance == null)
                instance = new Settings(KPTApplication.getAppContext());

        return instance; 


    }

    /**
     * Only a stored "ar" yields the Arabic index. A missing key (default "en"), an empty value or
     * any other text all yield the English index.
     */
    public int getLanguage() {
        if (PreferenceManager.getDefaultSharedPreferences(this.context).getString(kLanguageKey,"en").equals("ar"))
                return ELanguage.getIndex(ELanguage.ARABIC);
        else
                return ELanguage.getIndex(ELanguage.ENGLISH);
    }

    /**
     * Same mapping as getLanguage but for numerals. setLanguage writes this key too, so both match
     * until setLanguageNumeral changes numerals alone.
     */
    public int getLanguageNumeral() {
        if (PreferenceManager.getDefaultSharedPreferences(this.context).getString(kLanguageNumeralKey,"en").equals("ar"))
                return ELanguage.getIndex(ELanguage.ARABIC);
        else
                return ELanguage.getIndex(ELanguage.ENGLISH);
    }

    /**
     * Returns 0 for every prayer, so the correction PrayerTimesManager adds to each city offset is
     * zero.
     */
    public int athanCorrectionForPrayer(Prayer prayer) {
        return 0;

    }

    public boolean isBeforeAthanAlertOn(Prayer prayer) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(kBeforeAthanAlertArrayKey+prayer.toString(),false);
    }

    /**
     * Yields 30 when no value has been stored for the prayer.
     */
    public int getBeforeAthanTime(Prayer prayer) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getInt(kBeforeAthanTimeArrayKey+prayer.toString(),30);
    }

    /**
     * Defaults to true, unlike the other alert flags. Athan alerts therefore count as on for every
     * prayer until turned off, which also makes isAnyNotificationOn true on a fresh install.
     */
    public boolean isAthanAlertOn(Prayer prayer) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(kAthanAlertArrayKey+prayer.toString(),true);
    }

    public boolean isEqamaAlertOn(Prayer prayer) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(kEqamaAlertArrayKey+prayer.toString(),false);
    }

    public int getEqamaTime(Prayer prayer) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getInt(kEqamaTimeArrayKey+prayer.toString(),30);
    }

    /**
     * Whether a mute time is set for the prayer.
     */
    public boolean getMuteForPrayer(Prayer prayer) {
        // A stored mute time of 0, or no stored time, means off; any other value, including a
        // negative one, means on.
        return this.getMuteTime(prayer) != 0;
    }

    /**
     * Reads the legacy boolean key, which is independent of the mute time. The name must match
     * prayer.toString(), the form setMuteForPrayer(Prayer, boolean) writes.
     */
    @Deprecated
    public boolean getMuteForPrayer(String prayer_name) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(kMuteArrayKey + prayer_name, false);
    }

    public int getMuteTime(Prayer prayer){
        return PreferenceManager.getDefaultSharedPreferences(this.context).getInt(kMuteTimeArrayKey+prayer.toString(),0);
    }

    /**
     * Returns the stored calendar account, or the "no calendar account" text when none is set.
     */
    public String getCalendarUserAccount() {
        // The default text is looked up through the application context. A stored account equal to
        // that text cannot be told apart from an unset one.
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString(kCalendarUserAccount, KPTApplication.getAppContext().getString(R.string.no_calendar_account));
    }

    public boolean isMuteAfterEqama() {
        // Defaults to true when never set.
        return PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(kMuteAfterEqamaKey, true);
    }

    /**
     * Checks the five prayers Fjr, Duh, Asr, Mgr and Esh through the shared instance rather than
     * this one, stopping at the first prayer with a non-zero mute time.
     */
    public boolean isAnyMuteAlertOn() {
        return Settings.sharedManager().getMuteForPrayer(Prayer.Fjr) ||
            Settings.sharedManager().getMuteForPrayer(Prayer.Duh) ||
            Settings.sharedManager().getMuteForPrayer(Prayer.Asr) ||
            Settings.sharedManager().getMuteForPrayer(Prayer.Mgr) ||
            Settings.sharedManager().getMuteForPrayer(Prayer.Esh);
    }
    
    public void setLanguageNumeral(ELanguage language) {
        // An ELanguage value other than ARABIC or ENGLISH leaves this empty, and the getters then
        // read it as English.
        String theLanguage = "";
        switch (language) {
            case ARABIC:
                theLanguage = "ar";
                break;
            case ENGLISH:
                theLanguage = "en";
                break;
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // activity started next already reads the new value.
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(kLanguageNumeralKey,theLanguage).apply();
        Intent intent = new Intent(KPTApplication.getAppContext(),KPTMainActivity.class);
        // setFlags replaces any flags before NEW_TASK is added. NEW_TASK is required because the
        // start comes from the application context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        KPTApplication.getAppContext().startActivity(intent);
    }

    public void setLanguage(ELanguage language) {
        String the_language = "";
        switch (language) {
            case ARABIC:
                the_language = "ar";
                break;
            case ENGLISH:
                the_language = "en";
                break;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // The two keys go through separate editors and separate apply() calls, so each write is
        // committed on its own.
        prefs.edit().putString(kLanguageKey, the_language).apply();
        prefs.edit().putString(kLanguageNumeralKey, the_language).apply();
        Intent intent = new Intent(KPTApplication.getAppContext(), KPTMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        KPTApplication.getAppContext().startActivity(intent);
    }

    public void setBeforeAthanAlert(Prayer prayer, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean(kBeforeAthanAlertArrayKey+prayer.toString(),on).apply();
    }

    public void setBeforeAthanTime(Prayer prayer, int time){
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putInt(kBeforeAthanTimeArrayKey+prayer.toString(),time).apply();
    }

    public void setAthanAlert(Prayer prayer, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean(kAthanAlertArrayKey+prayer.toString(),on).apply();
    }

    public void setEqamaAlert(Prayer prayer, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean(kEqamaAlertArrayKey+prayer.toString(),on).apply();
    }

    public void setEqamaTime(Prayer prayer, int time) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putInt(kEqamaTimeArrayKey+prayer.toString(),time).apply();
    }

    @Deprecated
    public void setMuteForPrayer(Prayer prayer, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean(kMuteArrayKey+prayer.toString(),on).apply();
    }
    
    /**
     * Storing 0 turns muting off for that prayer as far as getMuteForPrayer and isAnyMuteAlertOn
     * are concerned.
     */
    public void setMuteTime(Prayer prayer, int muteTime) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putInt(kMuteTimeArrayKey+prayer.toString(),muteTime).apply();
    }

    public void setMuteAfterEqama(boolean muteAfterEqama) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean(kMuteAfterEqamaKey,muteAfterEqama).apply();
    }

    public void setCalendarUserAccount(String calendarUserAccount) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(kCalendarUserAccount,calendarUserAccount).apply();
    }

    /**
     * @return is true if any notification activated otherwise false
     */
    public boolean isAnyNotificationOn() {
        // Each group short-circuits internally, but all four groups are evaluated before the final
        // OR. With the athan default of true, the result is false only when all five athan alerts
        // have been turned off and no other alert is on.
        boolean anyAthanAlert = Settings.sharedManager().isAthanAlertOn(Prayer.Fjr) ||
                Settings.sharedManager().isAthanAlertOn(Prayer.Duh) ||
                Settings.sharedManager().isAthanAlertOn(Prayer.Asr) ||
                Settings.sharedManager().isAthanAlertOn(Prayer.Mgr) ||
                Settings.sharedManager().isAthanAlertOn(Prayer.Esh);

        boolean anyEqamaAlert = Settings.sharedManager().isEqamaAlertOn(Prayer.Fjr) ||
                Settings.sharedManager().isEqamaAlertOn(Prayer.Duh) ||
                Settings.sharedManager().isEqamaAlertOn(Prayer.Asr) ||
                Settings.sharedManager().isEqamaAlertOn(Prayer.Mgr) ||
                Settings.sharedManager().isEqamaAlertOn(Prayer.Esh);

        boolean anyMuteAlert = isAnyMuteAlertOn();

        boolean anyBeforeAthanAlert = Settings.sharedManager().isBeforeAthanAlertOn(Prayer.Fjr) ||
                Settings.sharedManager().isBeforeAthanAlertOn(Prayer.Duh) ||
                Settings.sharedManager().isBeforeAthanAlertOn(Prayer.Asr) ||
                Settings.sharedManager().isBeforeAthanAlertOn(Prayer.Mgr) ||
                Settings.sharedManager().isBeforeAthanAlertOn(Prayer.Esh);

        return anyAthanAlert || anyEqamaAlert || anyMuteAlert || anyBeforeAthanAlert;
    }
}
