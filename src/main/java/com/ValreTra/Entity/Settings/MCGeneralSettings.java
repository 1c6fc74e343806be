/*
 * Keeps the general display settings: interface language, numeral language, 12- or 24-hour time
 * format, a Hijri offset, an automatic Hijri flag and the calendar. defaultSettings takes the time
 * format from the device's system setting and the language from MCConst.APPLANGARABIC(). Because
 * of that, it needs the application context from KPTApplication to be available. Every field is a
 * single value, so the constructor assigns them directly with no copying, and initWithGson parses
 * JSON and rebuilds through newGeneralSettingsWithLanguage.
 */
package com.ValreTra.Entity.Settings;

import android.text.format.DateFormat;

import com.pribevio.migration.Entity.ECalendar;
import com.pribevio.migration.Entity.ETimeFormat;
import com.pribevio.migration.Entity.MCSettings;
import com.tellatec.entity.ELanguage;
import com.ValreTra.MCConst;
import com.DradaRo.KPTApplication;
import com.google.gson.Gson;

public class MCGeneralSettings extends MCSettings {
    public static String kLanguageKey = "LanguageKey";
    public static String kLanguageNumeralKey = "LanguageNumeralKey";
    public static String kTimeFormatKey = "TimeFormatKey";
    public static String kHijriOffset = "HijriOffsetKey";
    public static String kAutoHijri = "AutoHijri";
    public static String kCalendarKey = "CalendarKey";

    public ELanguage language;
    public ELanguage languageNumeral;
    public ETimeFormat timeFormat;
    public int hijriOffset;
    public boolean autoHijri;
    public ECalendar calendar;

    public MCGeneralSettings(ELanguage language, ELanguage languageNumeral, ETimeFormat timeFormat, int hijriOffset,
                             boolean autoHijri, ECalendar calendar) {
        this.language = language;
        this.languageNumeral = languageNumeral;
        this.timeFormat = timeFormat;
        this.hijriOffset = hijriOffset;
        this.autoHijri = autoHijri;
        this.calendar = calendar;
    }

    /**
     * Defaults are Arabic when MCConst.APPLANGARABIC() is true and English otherwise, with English
     * numerals in every case. The time format comes from the device, the Hijri offset is 0 with
     * automatic Hijri on, and the calendar is Gregorian.
     */
    public static MCGeneralSettings defaultSettings() {
        // getting system time format
        boolean is12h = !DateFormat.is24HourFormat(KPTApplication.getAppContext());
        ELanguage lang;
        if (MCConst.APPLANGARABIC())
            lang = ELanguage.ARABIC;
        else
            lang = ELanguage.ENGLISH;

        ELanguage langNumerals = ELanguage.ENGLISH;
        // is12h is the negation of the system 24-hour preference, so a device set to 24-hour
        // yields FORMAT24 and any other yields FORMAT12.
        ETimeFormat timeFormat = is12h ? ETimeFormat.FORMAT12 : ETimeFormat.FORMAT24;
        ECalendar calendar = ECalendar.GREGORIAN;

        return MCGeneralSettings.newGeneralSettingsWithLanguage(lang, langNumerals, timeFormat, 0, true, calendar);
    }

    public static MCGeneralSettings newGeneralSettingsWithLanguage(ELanguage language, ELanguage languageNumeral, ETimeFormat timeFormat,
                                                                   int hijriOffset, boolean autoHijri, ECalendar calendar) {
        return new MCGeneralSettings(language, languageNumeral, timeFormat, hijriOffset, autoHijri, calendar);
    }

    /**
     * Enum fields are printed as the integers returned by their getIndex methods rather than by
     * name, and AutoHijri prints YES or NO.
     */
    public String description() {
        return String.format("General Settings: Language(%d), LanguageNumeral(%d), TimeFormat(%d), HijriOffset(%d), AutoHijri(%s) Calendar(%d)",
                ELanguage.getIndex(this.language), ELanguage.getIndex(this.languageNumeral), ETimeFormat.getIndex(this.timeFormat),
                this.hijriOffset, (this.autoHijri ? "YES" : "NO"), ECalendar.getIndex(this.calendar));
    }

    // ------------------------------------------------------
    //                  Gson Handling
    // ------------------------------------------------------

    public MCGeneralSettings initWithGson(String gsonString) {
        Gson gson = new Gson();
        MCGeneralSettings settings = gson.fromJson(gsonString, MCGeneralSettings.class);

        return newGeneralSettingsWithLanguage(settings.language, settings.languageNumeral, settings.timeFormat, settings.hijriOffset,
                settings.autoHijri, settings.calendar);
    }
}
