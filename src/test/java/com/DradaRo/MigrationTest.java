/*
 * Checks, under Robolectric, that an install left by older versions is moved into today's
 * Settings, SoundManager and CityManager storage when the application starts. Each test first
 * wipes the preferences and private files, writes preferences in an older layout, then calls
 * start(), which clears the Settings and CityManager static state by reflection and reruns
 * KPTApplication.onCreate as a new process would. Assertions read the results back through the
 * managers. The first test also opens the home screen, then compares every saved preference and
 * file across a second start to show that the move does not run again.
 */
package com.DradaRo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ValreTra.Entity.Settings.MCEqamaSettings;
import com.ValreTra.Entity.Settings.MCGeneralSettings;
import com.ValreTra.Entity.Settings.MCMuteSettings;
import com.google.gson.Gson;
import com.ixleto.entity.Sound;
import com.ixleto.manager.SoundManager;
import com.pribevio.Settings;
import com.pribevio.migration.Entity.ECalendar;
import com.pribevio.migration.Entity.ECountStrategy;
import com.pribevio.migration.Entity.EEqamaInput;
import com.pribevio.migration.Entity.EKuwaitCity;
import com.pribevio.migration.Entity.ETimeFormat;
import com.pribevio.migration.Entity.MCAthanSettings;
import com.pribevio.migration.Entity.MCCityKuwait;
import com.pribevio.migration.Entity.MCSound;
import com.pribevio.migration.Entity.MCSoundSettings;
import com.tellatec.entity.ELanguage;
import com.teltenix.entity.Prayer;
import com.teltenix.manager.CityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    /**
     * The Robolectric application is cast to KPTApplication so start() can call its onCreate
     * again; JUnit builds a new test instance, and with it these fields, for each test method.
     */
    private final KPTApplication app = (KPTApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Order shared by the expected-value arrays in both tests: index i of athan, eqama, eqamaTimes
     * and muteTimes belongs to FIVE[i].
     */
    private static final Prayer[] FIVE = {Prayer.Fjr, Prayer.Duh, Prayer.Asr, Prayer.Mgr, Prayer.Esh};

    /** An install as an older version left it: none of today's preferences or stored objects. */
    private SharedPreferences.Editor olderInstall() {
        // Deletes every file in the app's private files directory, so no stored object from an
        // earlier test survives; commit() writes the clear at once, so the returned editor starts
        // from an empty store.
        for (String file : app.fileList()) app.deleteFile(file);
        prefs.edit().clear().commit();
        return prefs.edit();
    }

    /** The app's start after an update: a new process has no managers yet, then KPTApplication runs. */
    private void start() throws Exception {
        // Sets the static instance of Settings and the current city of CityManager to null, the
        // state a new process starts without, before onCreate runs.
        for (Field f : new Field[]{Settings.class.getDeclaredField("instance"), CityManager.class.getDeclaredField("current_city")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        app.onCreate();
    }

    private static MCSound sound(String nameEn) {
        // The name passed to the constructor is also written to name_en directly, so the
        // serialized sound carries the English name the assertions later find; the second argument
        // is left empty.
        MCSound sound = new MCSound(nameEn, "");
        sound.name_en = nameEn;
        return sound;
    }

    private Map<String, Object> everythingSaved() throws Exception {
        // Copies every preference into a sorted map, then adds each private file under its file
        // name as text, so two snapshots are equal only when the same keys hold the same values.
        Map<String, Object> saved = new TreeMap<>(prefs.getAll());
        // ISO-8859-1 maps each byte to exactly one char, so any file content, text or binary,
        // compares byte for byte.
        for (String file : app.fileList()) saved.put(file, new String(Files.readAllBytes(new File(app.getFilesDir(), file).toPath()), "ISO-8859-1"));
        return saved;
    }

    @Test
    public void theOldestKeysBecomeTodaysSettingsAtStartAndTheHomeScreenShowsTheCity() throws Exception {
        Gson gson = new Gson();
        // Each of the five old keys holds one old settings object as Gson JSON.
        olderInstall()
                .putString("AthanAlertsSettingsKey", gson.toJson(new MCAthanSettings(new MCCityKuwait(EKuwaitCity.JAHRA), null, false,
                        new boolean[]{true, false, true, true, false}, new int[5])))
                .putString("EqamaTimesKey", gson.toJson(new MCEqamaSettings(true, ECountStrategy.UP, EEqamaInput.FINETUNED,
                        new boolean[]{false, true, false, false, true}, new int[]{5, 10, 15, 20, 25})))
                .putString("GeneralSettingsKey", gson.toJson(new MCGeneralSettings(ELanguage.ARABIC, ELanguage.ENGLISH,
                        ETimeFormat.FORMAT12, 0, true, ECalendar.GREGORIAN)))
                .putString("MutePeriodsKey", gson.toJson(new MCMuteSettings(new boolean[]{true, false, true, false, false},
                        new int[]{10, 20, 30, 40, 50}, false)))
                .putString("SoundSettingsSettingsKey", gson.toJson(new MCSoundSettings(new MCSound[]{sound("Yahya Hawwa")}, new MCSound[]{sound("Dubai")}, 1f)))
                .commit();

        start();

        Settings settings = Settings.sharedManager();
        boolean[] athan = {true, false, true, true, false}, eqama = {false, true, false, false, true};
        // Expected mute times: the old minutes {10, 20, 30, 40, 50} with switches {true, false,
        // true, false, false} give {10, 0, 30, 0, 0}, because a period that was switched off
        // becomes zero minutes.
        int[] eqamaTimes = {5, 10, 15, 20, 25}, muteTimes = {10, 0, 30, 0, 0};
        for (int i = 0; i < 5; i++) {
            assertEquals(athan[i], settings.isAthanAlertOn(FIVE[i]));
            // the old sounds, by their English names; an athan alert that was off is today's "off" athan sound
            assertEquals(athan[i] ? "Yahya Hawwa" : "Off", SoundManager.loadSavedAthanSound(FIVE[i]).nameEn);
            assertEquals(eqama[i] ? "Dubai" : "Off", SoundManager.loadSavedEqamaSound(FIVE[i]).nameEn);
            assertEquals(eqama[i], settings.isEqamaAlertOn(FIVE[i]));
            assertEquals(eqamaTimes[i], settings.getEqamaTime(FIVE[i]));
            assertEquals(muteTimes[i], settings.getMuteTime(FIVE[i]));
        }
        // The third MCMuteSettings argument, false, carries over as mute-after-eqama off.
        assertFalse(settings.isMuteAfterEqama());
        assertEquals(ELanguage.getIndex(ELanguage.ARABIC), settings.getLanguage());
        assertEquals(ELanguage.getIndex(ELanguage.ENGLISH), settings.getLanguageNumeral());
        // The old city JAHRA must now be the saved city under this id.
        assertEquals("kw-al-jahra", CityManager.loadSavedCity().id);
        // Every old key must be removed once its data has moved.
        for (String old : new String[]{"AthanAlertsSettingsKey", "EqamaTimesKey", "GeneralSettingsKey", "MutePeriodsKey", "SoundSettingsSettingsKey"}) {
            assertFalse(old, prefs.contains(old));
        }

        KPTMainActivity activity = Robolectric.buildActivity(KPTMainActivity.class).setup().get();
        // Runs pending main-looper work so the title is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The home title shows the migrated city's name in Arabic, the language stored in the old
        // general settings.
        assertEquals("الجهراء", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());

        settings.setMuteTime(Prayer.Duh, 15); // set today after the move: a second move would undo it
        // Snapshot, restart, snapshot again: equal maps show that the second start wrote nothing.
        Map<String, Object> before = everythingSaved();
        start();
        assertEquals(before, everythingSaved());
    }

    @Test
    public void theOneSavedAthanAndEqamaSoundBecomeEachPrayersSoundsAtStart() throws Exception {
        // A version that had moved the oldest keys already kept one athan and one eqama sound.
        olderInstall().putBoolean("TAG_MIGRATIONS_V1", false).putBoolean(Settings.kAthanAlertArrayKey + Prayer.Duh, false)
                .putBoolean(Settings.kEqamaAlertArrayKey + Prayer.Mgr, true).commit();
        // The single saved athan and eqama sounds, stored through the one-sound save calls.
        Sound athanSound = new Sound("yahyahawwa_0.mp3", "يحيى حوا", "Yahya Hawwa", "athan");
        Sound eqamaSound = new Sound("eqama_dubai.mp3", "دبي", "Dubai", "eqama");
        SoundManager.saveAthanSound(athanSound);
        SoundManager.saveEqamaSound(eqamaSound);

        start();

        String[] athan = new String[5], eqama = new String[5];
        for (int i = 0; i < 5; i++) {
            athan[i] = SoundManager.loadSavedAthanSound(FIVE[i]).nameEn;
            eqama[i] = SoundManager.loadSavedEqamaSound(FIVE[i]).nameEn;
        }
        // Athan alerts stay on except Duh, which was saved off, so only Duh gets Off; eqama alerts
        // are off except Mgr, so only Mgr gets the Dubai sound.
        assertArrayEquals(new String[]{"Yahya Hawwa", "Off", "Yahya Hawwa", "Yahya Hawwa", "Yahya Hawwa"}, athan);
        assertArrayEquals(new String[]{"Off", "Off", "Off", "Dubai", "Off"}, eqama);
    }
}
