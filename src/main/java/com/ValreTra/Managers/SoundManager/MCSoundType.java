/*
 * Keeps three lists of MCSound (alert, athan and eqama) and mirrors each one to the default
 * SharedPreferences as a Gson JSON array. The constructor loads the lists from keys formed by
 * key() plus a suffix. The add and remove methods change a list and rewrite its whole array, and
 * the array getters return copies. Subclasses override key() and title() and may override
 * footer(); key() is called from this constructor, so an override must not depend on subclass
 * fields that are set later. Removing the sound that the sound settings currently select first
 * resets that setting to its default.
 */
package com.ValreTra.Managers.SoundManager;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ValreTra.Entity.Sound.MCSound;
import com.ValreTra.MCConst;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.DradaRo.KPTApplication;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MCSoundType {

    /**
     * Appended to key() to form each list's preference key; for example, "DownloadedSounds" plus
     * kAthanSuffix gives "DownloadedSoundskAthanSuffix4".
     */
    public static final String kAlertSuffix = "kAlertSuffix4";
    public static final String kAthanSuffix = "kAthanSuffix4";
    public static final String kEqamaSuffix = "kEqamaSuffix4";

    /**
     * Changing these public lists directly skips the disk writes done by the add and remove
     * methods.
     */
    public ArrayList<MCSound> _athanSounds;
    public ArrayList<MCSound> _alertSounds;
    public ArrayList<MCSound> _eqamaSounds;

    public MCSoundType() {

        _athanSounds = new ArrayList();
        _alertSounds = new ArrayList();
        _eqamaSounds = new ArrayList();

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
        MCSound[] sounds;
        Gson gson = new Gson();


        // When the stored value parses to no array, for instance when nothing has been saved yet,
        // sounds is null, the list stays empty and a debug line is logged.
        sounds = gson.fromJson(sharedPreferences.getString(key().concat(kAlertSuffix), ""), MCSound[].class);
        if(sounds != null) {
            for (MCSound sound : sounds) {
                _alertSounds.add(sound);
            }
        }
        else {
            Log.d("MCSoundType", String.format("No %s alerts archived", title()));
        }

        sounds = gson.fromJson(sharedPreferences.getString(key().concat(kAthanSuffix), ""), MCSound[].class);
        if(sounds != null) {
            for (MCSound sound : sounds) {
                _athanSounds.add(sound);
            }
        }
        else {
            Log.d("MCSoundType", String.format("No %s alerts archived", title()));
        }

        sounds = gson.fromJson(sharedPreferences.getString(key().concat(kEqamaSuffix), ""), MCSound[].class);
        if(sounds != null) {
            for (MCSound sound : sounds) {
                _eqamaSounds.add(sound);
            }
        }
        else {
            Log.d("MCSoundType", String.format("No %s alerts archived", title()));
        }
    }

    /**
     * The base versions of title, key and footer call MCConst.MCABSTRACTMETHOD and return null;
     * subclasses override them.
     */
    public String title() {
        MCConst.MCABSTRACTMETHOD(MCSoundType.class.getName());
        return null;
    }

    /**
     * Every stored key starts with this value, so two types with the same key share one set of
     * lists on disk.
     */
    public String key() {
        MCConst.MCABSTRACTMETHOD(MCSoundType.class.getName());
        return null;
    }

    public String footer() {
        MCConst.MCABSTRACTMETHOD(MCSoundType.class.getName());
        return null;
    }

    /**
     * Rejects a sound equal to one already listed and returns false without writing; otherwise it
     * appends the sound and stores the whole list, so the saved array matches memory.
     */
    public boolean addAlertSound(MCSound newSound) {
        for (MCSound sound : _alertSounds) {
            if (sound.equals(newSound)) {
                return false;
            }
        }
        _alertSounds.add(newSound);

//        add update to disk
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());

        SharedPreferences.Editor ed = sharedPreferences.edit();
        Gson gson = new Gson();

        String json = gson.toJson(_alertSounds);
        ed.putString(key().concat(kAlertSuffix), json);

        // commit() writes synchronously; its result is not checked, and true is returned either
        // way.
        ed.commit();

        return true;
    }

    public boolean addAthanSound(MCSound newSound) {
        for (MCSound sound : _athanSounds) {
            if (sound.equals(newSound)) {
                return false;
            }
        }
        _athanSounds.add(newSound);

//        add update to disk
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());

        SharedPreferences.Editor ed = sharedPreferences.edit();
        Gson gson = new Gson();

        String json = gson.toJson(_athanSounds);
        ed.putString(key().concat(kAthanSuffix), json);

        ed.commit();

        return true;
    }

    public boolean addEqamaSound(MCSound newSound) {
        for (MCSound sound : _eqamaSounds) {
            if (sound.equals(newSound)) {
                return false;
            }
        }
        _eqamaSounds.add(newSound);

//        add update to disk
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());

        SharedPreferences.Editor ed = sharedPreferences.edit();
        Gson gson = new Gson();

        String json = gson.toJson(_eqamaSounds);
        ed.putString(key().concat(kEqamaSuffix), json);

        ed.commit();

        return true;
    }

    /**
     * Returns false for a sound not in the list. Otherwise, if the alert sound chosen in the
     * settings equals it, that setting falls back to MCSound.defaultAlertSound() before the sound
     * is removed and the list is saved. Athan and eqama removal do the same with their own
     * settings and defaults.
     */
    public boolean removeAlertSound(MCSound rmSound) {

        if (!_alertSounds.contains(rmSound)) {
            return false;
        } else {

            MCSound selectedSound = MCSettingsManager.soundSettings().alertSound();
            if (selectedSound.equals(rmSound)) {
                MCSettingsManager.soundSettings().setAlertSound(MCSound.defaultAlertSound());
            }

            // remove drops only the first equal element.
            _alertSounds.remove(rmSound);

//            remove update to disk
            saveSounds(kAlertSuffix, _alertSounds);

            return true;
        }

    }

    public boolean removeAthanSound(MCSound rmSound) {

        if (!_athanSounds.contains(rmSound)) {
            return false;
        } else {

            MCSound selectedSound = MCSettingsManager.soundSettings().athanSound();
            if (selectedSound.equals(rmSound)) {
                MCSettingsManager.soundSettings().setAthanSound(MCSound.defaultAthanSound());
            }

            _athanSounds.remove(rmSound);

//            remove update to disk
            saveSounds(kAthanSuffix, _athanSounds);

            return true;
        }

    }

    public boolean removeEqamaSound(MCSound rmSound) {

        if (!_eqamaSounds.contains(rmSound)) {
            return false;
        } else {

            MCSound selectedSound = MCSettingsManager.soundSettings().eqamaSound();
            if (selectedSound.equals(rmSound)) {
                MCSettingsManager.soundSettings().setEqamaSound(MCSound.defaultEqamaSound());
            }

            _eqamaSounds.remove(rmSound);

//            remove update to disk
            saveSounds(kEqamaSuffix, _eqamaSounds);

            return true;
        }

    }

    /** Writes the whole list as JSON under key() + suffix, as the add methods do. */
    private void saveSounds(String suffix, ArrayList<MCSound> sounds) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext()).edit();
        ed.putString(key().concat(suffix), new Gson().toJson(sounds));
        ed.commit();
    }

    /**
     * Two sound types count as equal when both are MCSoundType and report the same key(), as any
     * two MCSoundsImported instances do; equals() itself is not overridden.
     */
    public boolean isEqual(Object object)
    {
        return ((object instanceof MCSoundType) && ((MCSoundType)object).key().equals(key()));
    }

    /**
     * Copies the list into a new array of exactly its size, so callers cannot add to or remove
     * from the list through it, though the MCSound objects are shared.
     */
    public MCSound[] alertSounds() {
        MCSound[] sounds;
        sounds = new MCSound[_alertSounds.size()];
        sounds = _alertSounds.toArray(sounds);

        return sounds;
    }

    public MCSound[] athanSounds() {
        MCSound[] sounds;
        sounds = new MCSound[_athanSounds.size()];
        sounds = _athanSounds.toArray(sounds);

        return sounds;
    }

    public MCSound[] eqamaSounds() {
        MCSound[] sounds;
        sounds = new MCSound[_eqamaSounds.size()];
        sounds = _eqamaSounds.toArray(sounds);

        return sounds;
    }

}
