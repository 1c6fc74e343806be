/*
 * Holds the prayer-time settings: a city, a calculation method, whether location is detected
 * automatically, five alert on/off flags and five integer corrections. Instances come from the
 * constructor, from defaultSettings, or from initWithGson. initWithGson parses JSON with Gson and
 * rebuilds the object through newAthanSettingsWithCity, so the constructor's array copying always
 * runs. The two five-slot arrays are parallel: index i in alerts and index i in correction refer
 * to the same slot.
 */
package com.ValreTra.Entity.Settings;

import com.ValreTra.Entity.Location.EKuwaitCity;
import com.ValreTra.Entity.Location.MCCityKuwait;
import com.ValreTra.Entity.Prayer.MCCalculation;
import com.google.gson.Gson;

public class MCAthanSettings extends MCSettings {
    public static final String kAutoLocationKey = "AutoLocKey";
    public static final String kCityKey = "CityKey";
    public static final String kCalculationKey = "CalculationKey";
    public static final String kAlertArrayKey = "AlertArrayKey";
    public static final String kCorrectionArrayKey = "CorrectionArrayKey";

    // a city
    public MCCityKuwait city;
    // which calculation method to use
    public MCCalculation calculation;
    // should this application detect user changes
    public boolean autoLocation;
    // array to store states of alertes
    public boolean[] alerts = new boolean[5];
    // correction value to apply by the Salaa time
    public int[] correction = new int[5];

    /**
     * Copies only the first five entries of alert and correct into this object's own arrays, so
     * later edits to the caller's arrays do not reach these settings. Either array shorter than
     * five throws ArrayIndexOutOfBoundsException, and any extra entries are ignored.
     */
    public MCAthanSettings(MCCityKuwait city, MCCalculation calculation, boolean autoLocation, boolean[] alert, int[] correct) {
        this.calculation = calculation;
        this.city = city;
        this.autoLocation = autoLocation;

        int i;
        for (i=0; i<5; i++)
            this.alerts[i] = alert[i];

        for (i=0; i<5; i++)
            this.correction[i] = correct[i];
    }

    /**
     * Defaults are city ASMA, the first entry of calculationMethods(), automatic location on,
     * every alert on and every correction 0.
     */
    public static MCAthanSettings defaultSettings() {
        MCCityKuwait city = MCCityKuwait.newKuwaitCityWithCityID(EKuwaitCity.ASMA);
        MCCalculation cal = MCCalculation.calculationMethods()[0];
        boolean[] alerts = {true, true, true, true, true};
        int[] correction = {0, 0, 0, 0, 0};
        return MCAthanSettings.newAthanSettingsWithCity(city, cal, true, alerts, correction);
    }

    public static MCAthanSettings newAthanSettingsWithCity(MCCityKuwait city, MCCalculation calculation, boolean autoLocation, boolean[] alert, int[] correct) {
        return new MCAthanSettings(city, calculation, autoLocation, alert, correct);
    }

    public String description() {
        String string = String.format("city (%s), calculation(%s), autoLoc(%s) alertStates(%b,%b,%b,%b,%b), correction(%d,%d,%d,%d,%d)",
                city, calculation, (this.autoLocation ? "YES" : "NO"),
                alerts[0], alerts[1], alerts[2], alerts[3], alerts[4],
                correction[0], correction[1], correction[2], correction[3], correction[4]);
        return string;
    }

    public void setAutoLocation(boolean autoLocation) {
        this.autoLocation = autoLocation;
    }

    public void setCalculation(MCCalculation calculation) {
        this.calculation = calculation;
    }

    // ------------------------------------------------------
    //                  Gson Handling
    // ------------------------------------------------------

    public MCAthanSettings initWithGson(String gsonString) {
        // Reads nothing from this instance and leaves it unchanged; the result is a new object
        // built from the parsed fields.
        Gson gson = new Gson();
        MCAthanSettings settings = gson.fromJson(gsonString, MCAthanSettings.class);

        return newAthanSettingsWithCity(settings.city, settings.calculation, settings.autoLocation,
                settings.alerts, settings.correction);
    }
}
