/*
 * Stores the Eqama settings: an enabled flag, a count strategy, an input mode, five alert flags
 * and five integer times. defaultSettings and initWithGson both build through newEqamaWithState,
 * which calls the constructor. As a result, alerts and eqamaTimes always end up as this object's
 * own five-slot arrays. Index i of alerts matches index i of eqamaTimes.
 */
package com.ValreTra.Entity.Settings;

import com.google.gson.Gson;
import com.pribevio.migration.Entity.ECountStrategy;
import com.pribevio.migration.Entity.EEqamaInput;
import com.pribevio.migration.Entity.MCSettings;

public class MCEqamaSettings extends MCSettings {
    public static final String kIsEqamaEnabledKey = "IsEqamaEnabledDecodeKey";
    public static final String kCountStrategyKey = "CountStrategyDecodeKey";
    public static final String kEqamaInputKey = "EqamaInputDecodeKey";
    public static final String kEqamaAlertArrayKey = "EqamaAlertArrayKey";
    public static final String kEqamatimesKey = "EqamaTimesDecodeKey";

    // is Eqama is enabled
    public boolean isEqamaEnabled;
    // count direction
    public ECountStrategy countStrategy;
    // should Eqama be applied to all
    public EEqamaInput eqamaInput;
    // array to store which alerts are ON
    public boolean[] alerts = new boolean[5];

    public int[] eqamaTimes = new int[5];

    /**
     * Copies the first five entries of alert and times in one loop. Both arrays need at least five
     * entries or ArrayIndexOutOfBoundsException is thrown, and later edits to the caller's arrays
     * do not affect this object.
     */
    public MCEqamaSettings(boolean isEqamaEnabled, ECountStrategy countStrategy, EEqamaInput eqamaInput, boolean[] alert, int[] times) {
        this.isEqamaEnabled = isEqamaEnabled;
        this.countStrategy = countStrategy;
        this.eqamaInput = eqamaInput;

        int i;
        for (i=0; i<5; i++) {
            this.alerts[i] = alert[i];
            this.eqamaTimes[i] = times[i];
        }
    }

    /**
     * Defaults are enabled, counting UP, APPLYTOALL, every alert off and every time 30.
     */
    public static MCEqamaSettings defaultSettings() {
        boolean[] eqamaAlerts = {false, false, false, false, false};
        return newEqamaWithState(true, ECountStrategy.UP, EEqamaInput.APPLYTOALL,
                eqamaAlerts, new int[]{30,30,30,30,30});
    }

    public static MCEqamaSettings newEqamaWithState(boolean isEqamaEnabled, ECountStrategy countStrategy, EEqamaInput eqamaInput, boolean[] alert, int[] times) {
        return new MCEqamaSettings(isEqamaEnabled, countStrategy, eqamaInput, alert, times);
    }

    public String description() {
        String string = String.format("Eqama: enabled(%b)", this.isEqamaEnabled);
        string += String.format(" countStrategy(%s)", this.countStrategy);
        string += String.format(" eqamaInput(%s)", this.eqamaInput);
        string += String.format(" eqamaAlerts(%b,%b,%b,%b,%b)", alerts[0], alerts[1], alerts[2], alerts[3], alerts[4]);
        string += String.format(" eqamaTimes(%d,%d,%d,%d,%d)", eqamaTimes[0], eqamaTimes[1], eqamaTimes[2], eqamaTimes[3], eqamaTimes[4]);
        return string;
    }

    // ------------------------------------------------------
    //                  Gson Handling
    // ------------------------------------------------------

    public MCEqamaSettings initWithGson(String gsonString) {
        // Leaves this instance untouched; the parsed object only carries values, and its fields
        // are copied into a new instance through newEqamaWithState.
        Gson gson = new Gson();
        MCEqamaSettings settings = gson.fromJson(gsonString, MCEqamaSettings.class);

        return newEqamaWithState(settings.isEqamaEnabled, settings.countStrategy,
                settings.eqamaInput, settings.alerts, settings.eqamaTimes);
    }
}
