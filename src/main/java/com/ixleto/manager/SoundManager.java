/*
 * Loads the lists of selectable sounds from three bundled JSON assets and stores the user's
 * choices through StoreManager. Each choice is stored as a serialized Sound under a key made of
 * the prayer's string form plus one of three suffixes, or under the bare suffix for the global
 * athan and eqama choices. When a read fails, the per-prayer loaders save a default and return it,
 * so later reads find a stored value; the global loaders return a default without saving. Write
 * failures are only logged.
 */
package com.ixleto.manager;

import com.DradaRo.KPTApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teltenix.entity.Prayer;
import com.ixleto.entity.Sound;
import com.storez.StoreManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class SoundManager {
    /**
     * Suffixes appended to prayer.toString(); a prayer that prints as P keeps its athan choice
     * under P + "ATHAN_KEY", while the bare athan and eqama keys hold the global choices.
     */
    private static final String BEFORE_ATHAN_KEY = "BEFORE_ATHAN_KEY";
    private static final String ATHAN_KEY = "ATHAN_KEY";
    private static final String EQAMA_KEY = "EQAMA_KEY";

    /**
     * Returns null if the asset text is not a JSON array; entries that fail to parse are dropped
     * inside Sound.fromJson.
     */
    public static ArrayList<Sound> loadBeforeAthanSounds() {
        String json = StoreManager.loadJSONFromAsset("before-athan-sounds.json");
        try {
            JSONArray data = new JSONArray(json);
            return Sound.fromJson(data);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            return null;
        }
    }
    public static ArrayList<Sound> loadAthanSounds() {
        String json = StoreManager.loadJSONFromAsset("athan-sounds.json");
        try {
            JSONArray data = new JSONArray(json);
            return Sound.fromJson(data);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            return null;
        }
    }
    public static ArrayList<Sound> loadEqamaSounds() {
        String json = StoreManager.loadJSONFromAsset("eqama-sounds.json");
        try {
            JSONArray data = new JSONArray(json);
            return Sound.fromJson(data);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            return null;
        }
    }

    /**
     * Global athan choice, kept apart from every per-prayer key; if the write fails, the error is
     * logged and the choice is lost.
     */
    public static void saveAthanSound(Sound sound) {
        try {
            StoreManager.writeObject(KPTApplication.getAppContext(), ATHAN_KEY, sound);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        }
    }
    public static void saveEqamaSound(Sound sound) {
        try {
            StoreManager.writeObject(KPTApplication.getAppContext(), EQAMA_KEY, sound);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        }
    }
    /**
     * The key depends on prayer.toString(), so the prayer must print the same way when loading or
     * the saved choice is not found.
     */
    public static void saveBeforeAthanSound(Sound sound, Prayer prayer) {
        try {
            StoreManager.writeObject(KPTApplication.getAppContext(), prayer.toString()+BEFORE_ATHAN_KEY, sound);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        }
    }
    public static void saveAthanSound(Sound sound, Prayer prayer) {
        try {
            StoreManager.writeObject(KPTApplication.getAppContext(), prayer.toString()+ATHAN_KEY, sound);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        }
    }
    public static void saveEqamaSound(Sound sound, Prayer prayer) {
        try {
            StoreManager.writeObject(KPTApplication.getAppContext(), prayer.toString()+EQAMA_KEY, sound);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
        }
    }
    /**
     * When readObject throws IOException or ClassNotFoundException, the disabled default is built
     * and written back, so the next call reads it instead.
     */
    public static Sound loadSavedBeforeAthanSound(Prayer prayer) {
        Sound sound = null;
        try {
            sound = (Sound)StoreManager.readObject(KPTApplication.getAppContext(), prayer.toString()+BEFORE_ATHAN_KEY);
        } catch (IOException | ClassNotFoundException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            // create new default
            sound = new Sound("off", "معطل", "Off", "off");
            saveBeforeAthanSound(sound, prayer);
        }
        return sound;

    }
    /**
     * Falls back the same way as the before-athan loader, but the default is the bundled athan
     * file naserqutami_0_short.mp3 rather than off.
     */
    public static Sound loadSavedAthanSound(Prayer prayer) {
        Sound sound = null;
        try {
            sound = (Sound) StoreManager.readObject(KPTApplication.getAppContext(), prayer.toString()+ATHAN_KEY);
        } catch (IOException | ClassNotFoundException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            // create new default
            sound = new Sound("naserqutami_0_short.mp3", "ناصر القطامي", "Nasser Alqutami", "athan");
            saveAthanSound(sound, prayer);
        }
        return sound;
    }
    /**
     * The single athan and eqama sounds that SettingsMigration V1 saved under the global keys, with
     * the same defaults as the per-prayer forms when none was saved.
     */
    public static Sound loadSavedAthanSound() {
        // Unlike the per-prayer form, a failure here is neither logged nor saved, so each call
        // repeats the read and returns a fresh default.
        try {
            return (Sound) StoreManager.readObject(KPTApplication.getAppContext(), ATHAN_KEY);
        } catch (IOException | ClassNotFoundException e) {
            return new Sound("naserqutami_0_short.mp3", "ناصر القطامي", "Nasser Alqutami", "athan");
        }
    }
    public static Sound loadSavedEqamaSound() {
        try {
            return (Sound) StoreManager.readObject(KPTApplication.getAppContext(), EQAMA_KEY);
        } catch (IOException | ClassNotFoundException e) {
            return new Sound("off", "معطل", "Off", "off");
        }
    }
    /**
     * Same fallback as the other per-prayer loaders, with the off entry as default, so eqama stays
     * disabled until a sound is chosen.
     */
    public static Sound loadSavedEqamaSound(Prayer prayer) {
        Sound sound = null;
        try {
            sound = (Sound) StoreManager.readObject(KPTApplication.getAppContext(), prayer.toString()+EQAMA_KEY);
        } catch (IOException | ClassNotFoundException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            // create new default
            sound = new Sound("off", "معطل", "Off", "off");
            saveEqamaSound(sound, prayer);
        }
        return sound;
    }
}
