/*
 * Holds the sound settings: an alert sound, arrays of Athan and Eqama sounds (five slots when
 * built by the factories) and a volume. The constructor copies both arrays and computes two
 * transient flags that tell whether the entries in each array differ from one another. Gson skips
 * transient fields, so initWithGson rebuilds through newSoundSettingsWithAlert to recompute them.
 * athanSound and eqamaSound read slot 0, and setAthanSound and setEqamaSound write one sound into
 * every slot.
 */
package com.ValreTra.Entity.Settings;

import com.ValreTra.Entity.Sound.MCSound;
import com.google.gson.Gson;

public class MCSoundSettings extends MCSettings {

    public static final String kAlertSoundKey = "AlertSoundKey";
    public static final String kAdvancedArrayKey = "AdvancedArrayKey";
    public static final String kVolumeValueKey = "VolumeValueKey";

    // sound to be played for alerts
    public MCSound alertSound;
    public MCSound[] allAthanSounds;
    public MCSound[] allEqamaSounds;
    // Volume value of the sound
    public float volume;

    /*** these are just variables and not serialized ***/
    public transient boolean advancedEnabled;

    // these will indicate whether the per-prayer sounds differ from each other or not
    public transient boolean advancedEqamaEnabled;

    /**
     * Copies the arrays at their given length rather than at a fixed five. Each array needs at
     * least one entry and no null entries, because slot 0 is read and equals is called on every
     * element.
     */
    public MCSoundSettings(MCSound alertSound, MCSound[] allSounds, MCSound[] allEqamaSounds, float volume) {
        this.alertSound = alertSound;

        this.allAthanSounds = new MCSound[allSounds.length];
        int i;
        for (i = 0; i < allSounds.length; i++)
            this.allAthanSounds[i] = allSounds[i];

        this.allEqamaSounds = new MCSound[allEqamaSounds.length];
        for (i = 0; i < allEqamaSounds.length; i++)
            this.allEqamaSounds[i] = allEqamaSounds[i];

        this.volume = volume;

        // check advanced enabling
        this.advancedEnabled = false;
        // Each sound is compared with the one before it, the first with itself, so the flag ends
        // true if any adjacent pair differs. For {A, A, B, B, B} it turns true at index 2 and
        // stays true.
        MCSound previousSound = allAthanSounds[0];
        for (MCSound sound : this.allAthanSounds) {
            this.advancedEnabled = this.advancedEnabled || !sound.equals(previousSound);
            previousSound = sound;
        }

        this.advancedEqamaEnabled = false;
        MCSound previousEqamaSound = allEqamaSounds[0];
        for (MCSound eqamaSound : this.allEqamaSounds) {
            this.advancedEqamaEnabled = this.advancedEqamaEnabled || !eqamaSound.equals(previousEqamaSound);
            previousEqamaSound = eqamaSound;
        }
    }

    /**
     * Uses the default Athan, alert and Eqama sounds at volume 5.0.
     */
    public static MCSoundSettings defaultSettings() {
        MCSound athanSound = MCSound.defaultAthanSound();
        MCSound alertSound = MCSound.defaultAlertSound();
        MCSound eqamaSound = MCSound.defaultEqamaSound();
        return newSoundSettingsWithAthan(athanSound, alertSound, eqamaSound, 5.0f);
    }

    /**
     * Fills all five slots with the same sound, so both advanced flags come out false.
     */
    public static MCSoundSettings newSoundSettingsWithAthan(MCSound athanSound, MCSound alertSound, MCSound eqamaSound, float volume) {
        MCSound[] allSounds = {athanSound, athanSound, athanSound, athanSound, athanSound};
        MCSound[] allEqamaSounds = {eqamaSound, eqamaSound, eqamaSound, eqamaSound, eqamaSound};

        return newSoundSettingsWithAlert(alertSound, allSounds, allEqamaSounds, volume);
    }

    public static MCSoundSettings newSoundSettingsWithAlert(MCSound alertSound, MCSound[] allSounds, MCSound[] allEqamaSounds, float volume) {
        return new MCSoundSettings(alertSound, allSounds, allEqamaSounds, volume);
    }

    public MCSound athanSound() {
        return this.allAthanSounds[0];
    }

    public MCSound eqamaSound() {
        return this.allEqamaSounds[0];
    }

    /**
     * Replaces every slot with one sound; advancedEnabled is not recomputed here and keeps the
     * value computed at construction.
     */
    public void setAthanSound(MCSound athanSound) {
        for (int i = 0; i < this.allAthanSounds.length; i++)
            this.allAthanSounds[i] = athanSound;
    }

    public void setEqamaSound(MCSound eqamaSound) {
        for (int i = 0; i < this.allEqamaSounds.length; i++)
            this.allEqamaSounds[i] = eqamaSound;
    }

    public String description() {
        return String.format("SoundSetting: %s, %S, %S, %.2f", this.alertSound, this.allAthanSounds, this.allEqamaSounds, this.volume);
    }

    // ------------------------------------------------------
    //                  Gson Handling
    // ------------------------------------------------------

    public MCSoundSettings initWithGson(String gsonString) {
        Gson gson = new Gson();
        MCSoundSettings settings = gson.fromJson(gsonString, MCSoundSettings.class);

        return newSoundSettingsWithAlert(settings.alertSound, settings.allAthanSounds, settings.allEqamaSounds, settings.volume);
    }

}
