/*
 * Holds the mute settings: five alert flags, five integer mute periods and whether to mute after
 * Eqama. defaultSettings and initWithGson both go through newMuteWithState. The constructor
 * therefore always copies the arrays into this object's own five-slot arrays.
 */
package com.ValreTra.Entity.Settings;

import com.google.gson.Gson;
import com.pribevio.migration.Entity.MCSettings;

public class MCMuteSettings extends MCSettings {

    public static final String kMutetimesKey = "MuteTimesDecodeKey";
    public static final String kMuteAlertArrayKey = "MuteAlertArrayKey";

    // array to store which alerts are ON
    public boolean[] alerts = new boolean[5];

    public int[] mutePeriod = new int[5];

    public boolean muteAfterEqama;

    /**
     * Copies the first five entries of alert and times; each array must have at least five entries
     * or ArrayIndexOutOfBoundsException is thrown, and extra entries are ignored.
     */
    public MCMuteSettings(boolean[] alert, int[] times, boolean muteAfterEqama) {
        int i;
        for (i = 0; i < 5; i++) {
            this.alerts[i] = alert[i];
            this.mutePeriod[i] = times[i];
        }

        this.muteAfterEqama = muteAfterEqama;
    }

    /**
     * Defaults are every alert off, every mute period 30 and muteAfterEqama true.
     */
    public static MCMuteSettings defaultSettings() {
        boolean[] muteAlerts = {false, false, false, false, false};
        return newMuteWithState(muteAlerts, new int[]{30, 30, 30, 30, 30}, true);
    }

    public static MCMuteSettings newMuteWithState(boolean[] alert, int[] times, boolean muteAfterEqama) {
        return new MCMuteSettings(alert, times, muteAfterEqama);
    }

    public String description() {
        String string = String.format("eqamaAlerts(%b,%b,%b,%b,%b)", alerts[0], alerts[1], alerts[2], alerts[3], alerts[4]);
        string += String.format(" eqamaTimes(%d,%d,%d,%d,%d)", mutePeriod[0], mutePeriod[1], mutePeriod[2], mutePeriod[3], mutePeriod[4]);
        string += " muteAfterEqama " + muteAfterEqama;
        return string;
    }

    // ------------------------------------------------------
    //                  Gson Handling
    // ------------------------------------------------------

    public MCMuteSettings initWithGson(String gsonString) {
        // Returns a new instance built from the parsed fields; this instance is not changed.
        Gson gson = new Gson();
        MCMuteSettings settings = gson.fromJson(gsonString, MCMuteSettings.class);

        return newMuteWithState(settings.alerts, settings.mutePeriod, settings.muteAfterEqama);
    }
}
