/*
 * Describes one selectable sound with Arabic and English names, a file name and a tag. Instances
 * are built from asset JSON and are serializable so they can be stored. The tag decides how url()
 * resolves a playable address, title() picks a name by app language, and isOn() marks the disabled
 * entry.
 */
package com.ixleto.entity;

import android.media.RingtoneManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanridor.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sound implements Serializable {
    /**
     * Stored objects only read back while this value matches the one they were written with.
     */
    public static final long serialVersionUID = -6646976585828604451L;
    public String nameAr, nameEn, filename, tag;
    public static final String rawFile = "android.resource://com.DradaRo/raw/";

    public Sound(String filename, String nameAr, String nameEn, String tag) {
        this.filename = filename;
        this.nameAr = nameAr;
        this.nameEn = nameEn;
        this.tag = tag;
    }

    /**
     * Returns null, after logging, when any of the four keys is missing or its value cannot be
     * read as a string.
     */
    public static Sound fromJson(JSONObject jsonObject) {
        // Deserialize json into object fields
        try {
            String nameAr, nameEn, filename, tag;
            nameAr = jsonObject.getString("nameAr");
            nameEn = jsonObject.getString("nameEn");
            filename = jsonObject.getString("filename");
            tag = jsonObject.getString("tag");
            // Return new object
            return new Sound(filename, nameAr, nameEn, tag);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            return null;
        }
    }
    /**
     * Entries that are not objects or lack a field are skipped, so the list can be shorter than
     * the array, and is empty for an empty array.
     */
    public static ArrayList<Sound> fromJson(JSONArray jsonObjects) {
        ArrayList<Sound> sounds = new ArrayList<Sound>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                Sound sound = Sound.fromJson(jsonObjects.getJSONObject(i));
                if (sound != null) {
                    sounds.add(sound);
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            }
        }
        return sounds;
    }
    public String title() {
        if (AppManager.isAppLangArabic()) {
            return nameAr;
        }
        else {
            return nameEn;
        }
    }
    public String url() {
        // "silent" maps to an empty string and "off" to "off", values Player treats as nothing to
        // play; any other tag is a bundled raw file, e.g. naserqutami_0_short.mp3 becomes rawFile
        // followed by that name.
        switch (tag) {
            case "silent":
                return "";
            case "off":
                return "off";
            case "notification":
                return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
            default:
                // file
                return rawFile+filename;
        }
    }
    /**
     * Checks the English name, not the tag, so only an entry whose nameEn is exactly "Off" counts
     * as disabled.
     */
    public boolean isOn() {
        return !nameEn.equals("Off");
    }
}
