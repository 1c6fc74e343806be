/*
 * Holds a volume plus athan and eqama sound arrays, copied on construction, and derives transient
 * flags that turn advanced mode on when an array's sounds differ; the first entry of each array
 * serves as its single sound.
 */
package com.pribevio.migration.Entity;

import java.util.Arrays;

public class MCSoundSettings extends MCSettings {

    public float volume;
    public MCSound[] allAthanSounds;
    public MCSound[] allEqamaSounds;
    /**
     * Transient, so standard serialization skips it; only the constructor sets it.
     */
    public transient boolean advancedEnabled;
    public transient boolean advancedEqamaEnabled;

    public static final String kAdvancedArrayKey = "AdvancedArrayKey";
    public static final String kAlertSoundKey = "AlertSoundKey";
    public static final String kVolumeValueKey = "VolumeValueKey";

    //region >>===== Initialization
    public MCSoundSettings(MCSound[] advancedArray, MCSound[] advancedEqamaArray, float volume) {

        // Copying keeps later changes to the caller's array out of these settings; both arrays
        // must be non-empty, since index 0 is read below.
        allAthanSounds = new MCSound[advancedArray.length];
        for (int i = 0; i < advancedArray.length; i++) allAthanSounds[i] = advancedArray[i];

        allEqamaSounds = new MCSound[advancedEqamaArray.length];
        for (int i = 0; i < advancedEqamaArray.length; i++) allEqamaSounds[i] = advancedEqamaArray[i];

        this.volume = volume;
        this.advancedEnabled = false;

        // Advanced mode is on when not all sounds in the array are the same
        MCSound previousSound = allAthanSounds[0];
        for (MCSound sound : allAthanSounds) {
            // For {A, A, B}, comparing B with A sets true, and the OR keeps it true afterwards.
            this.advancedEnabled = this.advancedEnabled || !sound.equals(previousSound);
            previousSound = sound;
        }

        this.advancedEqamaEnabled = false;

        MCSound previousEqamaSound = allEqamaSounds[0];
        for (MCSound sound : allEqamaSounds) {
            this.advancedEqamaEnabled = this.advancedEqamaEnabled || !sound.equals(previousEqamaSound);
            previousEqamaSound = sound;
        }
    }
    // endregion >>===== Initialization

    public MCSound athanSound() {
        return allAthanSounds[0];
    }

    public MCSound eqamaSound() {
        return allEqamaSounds[0];
    }

    //region >>===== Debugging
    public String description() {
        // Volume prints with two decimals, so 0.5 shows as 0.50.
        return String.format("SoundSetting: %s, %s, %.2f", Arrays.toString(allAthanSounds), Arrays.toString(allEqamaSounds), volume);
    }
}
