/*
 * Moves settings saved in an older JSON layout into the current Settings, CityManager and
 * SoundManager stores, then reshapes per-prayer sound and mute values. MigrateSavedSettingsV1
 * reads five legacy preference keys, turns each JSON string into its MC record with Gson, copies
 * the values across and removes that key. MigrateSavedSettingsV2 reads the alerts and sounds that
 * V1 stores, so legacy values reach V2 only if V1 runs first. Each method runs its body only while
 * its flag in the default SharedPreferences is true, which is also the default, and sets the flag
 * false at the end.
 */
package com.pribevio.migration;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.DradaRo.KPTApplication;
import com.google.gson.Gson;
import com.teltenix.entity.City;
import com.teltenix.entity.Country;
import com.teltenix.entity.Prayer;
import com.teltenix.manager.CityManager;
import com.pribevio.Settings;
import com.pribevio.migration.Entity.MCAthanSettings;
import com.pribevio.migration.Entity.MCEqamaSettings;
import com.pribevio.migration.Entity.MCGeneralSettings;
import com.pribevio.migration.Entity.MCMuteSettings;
import com.pribevio.migration.Entity.MCSoundSettings;
import com.ixleto.entity.Sound;
import com.ixleto.manager.SoundManager;

import java.util.ArrayList;

public class SettingsMigration {

    /**
     * A missing flag reads as true, which means "not yet migrated"; it is set false only after
     * every step finishes.
     */
    private static final String TAG_MIGRATIONS_V1 = "TAG_MIGRATIONS_V1";
    private static final String TAG_MIGRATIONS_V2 = "TAG_MIGRATIONS_V2";

    public static void MigrateSavedSettingsV1() {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
        // If an exception stops the run partway, the flag stays true and everything runs again
        // next time. Blocks whose key was already removed are then skipped, because getString
        // returns null for them.
        if (settings.getBoolean(TAG_MIGRATIONS_V1, true)) {

            Gson gson = new Gson();
            // Null when the key is absent, as on an install that never used the older layout, so
            // the whole block is skipped.
            String jsonString = settings.getString("AthanAlertsSettingsKey", null);
            if (jsonString != null) {

                // migration for athan alerts and selected city
                MCAthanSettings athanSettings = gson.fromJson(jsonString, MCAthanSettings.class);
                // Old arrays have five slots without shuruq, so getCorrectIndex maps each slot to
                // a current prayer index; for example, slot 1 goes to Prayer.getPrayer(2).
                for (int index = 0; index < athanSettings.alerts.length; index++) {

                    final int correctIndex = getCorrectIndex(index);
                    Settings.sharedManager().setAthanAlert(Prayer.getPrayer(correctIndex), athanSettings.alerts[index]);
                }

                ArrayList<City> cities = new ArrayList<>();
                // Flattens every country's cities into one list so the saved city can be looked up
                // by name regardless of its country.
                for (Country country : CityManager.loadCountries()) cities.addAll(country.getCities());
                for (City city : cities) {
                    // Compares getNewName with nameEn using exact equals; there is no break, so
                    // every matching city is passed to saveCity. If nothing matches, nothing is
                    // saved, but the key is still removed below. A null city in the JSON throws
                    // NullPointerException here.
                    if (athanSettings.city.getNewName().equals(city.nameEn)) {
                        CityManager.saveCity(city);
                    }
                }

                // Removing the key after copying means a rerun skips this block instead of
                // applying it twice.
                settings.edit().remove("AthanAlertsSettingsKey").apply();
            }

            jsonString = settings.getString("EqamaTimesKey", null);
            if (jsonString != null) {

                // migration for equama times
                MCEqamaSettings eqamaSettings = gson.fromJson(jsonString, MCEqamaSettings.class);

                // Alerts and times are copied in separate loops because each loop is bounded by
                // its own array's length as read from the JSON.
                for (int index = 0; index < eqamaSettings.alerts.length; index++) {
                    final int correctIndex = getCorrectIndex(index);
                    Settings.sharedManager().setEqamaAlert(Prayer.getPrayer(correctIndex), eqamaSettings.alerts[index]);
                }

                for (int index = 0; index < eqamaSettings.eqamaTimes.length; index++) {
                    final int correctIndex = getCorrectIndex(index);
                    Settings.sharedManager().setEqamaTime(Prayer.getPrayer(correctIndex), eqamaSettings.eqamaTimes[index]);
                }

                settings.edit().remove("EqamaTimesKey").apply();
            }

            jsonString = settings.getString("GeneralSettingsKey", null);
            if (jsonString != null) {

                // migration for language settings
                MCGeneralSettings generalSettings = gson.fromJson(jsonString, MCGeneralSettings.class);
                // Only the two language fields are copied; time format, hijri offset, auto-hijri
                // and calendar are not carried over.
                Settings.sharedManager().setLanguage(generalSettings.language);
                Settings.sharedManager().setLanguageNumeral(generalSettings.languageNumeral);

                settings.edit().remove("GeneralSettingsKey").apply();
            }

            jsonString = settings.getString("MutePeriodsKey", null);
            if (jsonString != null) {

                // migration for mute times
                MCMuteSettings muteSettings = gson.fromJson(jsonString, MCMuteSettings.class);
                for (int index = 0; index < muteSettings.alerts.length; index++) {
                    final int correctIndex = getCorrectIndex(index);
                    Settings.sharedManager().setMuteForPrayer(Prayer.getPrayer(correctIndex), muteSettings.alerts[index]);
                }

                for (int index = 0; index < muteSettings.mutePeriod.length; index++) {
                    final int correctIndex = getCorrectIndex(index);
                    Settings.sharedManager().setMuteTime(Prayer.getPrayer(correctIndex), muteSettings.mutePeriod[index]);
                }

                // A single flag, copied once after the per-prayer loops.
                Settings.sharedManager().setMuteAfterEqama(muteSettings.muteAfterEqama);
                settings.edit().remove("MutePeriodsKey").apply();
            }

            jsonString = settings.getString("SoundSettingsSettingsKey", null);
            if (jsonString != null) {

                // migration for sounds
                MCSoundSettings soundSettings = gson.fromJson(jsonString, MCSoundSettings.class);

                ArrayList<Sound> athanSounds = SoundManager.loadAthanSounds();
                for (int index = 0; index < athanSounds.size(); index++) {
                    // Matches the English name in the legacy sound against nameEn of each current
                    // athan sound; every match is saved, and with no match the stored athan sound
                    // is left unchanged.
                    if (soundSettings.athanSound().name_en.equals(athanSounds.get(index).nameEn)) {
                        SoundManager.saveAthanSound(athanSounds.get(index));
                    }
                }

                ArrayList<Sound> eqamaSounds = SoundManager.loadEqamaSounds();
                for (int index = 0; index < eqamaSounds.size(); index++) {
                    // Same name-based lookup for the eqama sound, using the eqama list.
                    if (soundSettings.eqamaSound().name_en.equals(eqamaSounds.get(index).nameEn)) {
                        SoundManager.saveEqamaSound(eqamaSounds.get(index));
                    }
                }

                settings.edit().remove("SoundSettingsSettingsKey").apply();
            }

            // Set only after all five blocks succeed, so this body does not run again.
            settings.edit().putBoolean(TAG_MIGRATIONS_V1, false).apply();
        }
    }

    public static void MigrateSavedSettingsV2() {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
        if (settings.getBoolean(TAG_MIGRATIONS_V2, true)) {

            // Gives each of the five prayers its own athan sound: prayers with the alert off get
            // an explicit "off" sound, and the rest get the one sound previously saved for all of
            // them.
            for (int prayer = 0; prayer < 5; prayer++) {

                boolean alertForPrayer = Settings.sharedManager().isAthanAlertOn(Prayer.getPrayerWithoutShuruq(prayer));
                if (!alertForPrayer) {

                    SoundManager.saveAthanSound(
                            new Sound(
                                    "off",
                                    "معطل",
                                    "Off",
                                    "off"
                            ), Prayer.getPrayerWithoutShuruq(prayer)
                    );
                }
                else {

                    // The single saved athan sound, which V1 may have set, becomes the per-prayer
                    // value for each enabled prayer.
                    Sound sound = SoundManager.loadSavedAthanSound();
                    SoundManager.saveAthanSound(sound, Prayer.getPrayerWithoutShuruq(prayer));
                }
            }

            for (int prayer = 0; prayer < 5; prayer++) {

                boolean eqamaForPrayer = Settings.sharedManager().isEqamaAlertOn(Prayer.getPrayerWithoutShuruq(prayer));
                // Unlike athan, prayers with the eqama alert off get nothing written, so their
                // per-prayer eqama sound keeps whatever it had.
                if (eqamaForPrayer) {
                    SoundManager.saveEqamaSound(SoundManager.loadSavedEqamaSound(), Prayer.getPrayerWithoutShuruq(prayer));
                }
            }

            for (int prayer = 0; prayer < 5; prayer++) {

                // getMuteForPrayer is keyed by the prayer's toString, while setMuteTime below
                // takes the Prayer itself.
                boolean muteForPrayer = Settings.sharedManager().getMuteForPrayer(Prayer.getPrayerWithoutShuruq(prayer).toString());
                if (!muteForPrayer) {
                    // A prayer that is not muted gets a mute time of 0, so no period is left over
                    // from the V1 copy.
                    Settings.sharedManager().setMuteTime(Prayer.getPrayerWithoutShuruq(prayer), 0);
                }
            }

            // Set last, so a failure inside the loops reruns all three loops on the next call.
            settings.edit().putBoolean(TAG_MIGRATIONS_V2, false).apply();
        }
    }

    // old settings had no shuruq entry, so every index after the first one is shifted by one
    private static int getCorrectIndex(int index) {
        // Example: 0 stays 0, 1 becomes 2, and 4 becomes 5, which leaves current index 1 unused by
        // migrated values.
        return (index != 0) ? (index + 1) : 0;
    }
}
