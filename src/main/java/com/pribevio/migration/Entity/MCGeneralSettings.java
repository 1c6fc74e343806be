/*
 * Holds an older general settings record that SettingsMigration reads from JSON with Gson: the
 * languages, time format, hijri offset, auto-hijri flag and calendar. Only language and
 * languageNumeral are copied into the current Settings; the other fields are dropped when the
 * migration removes the key.
 */
package com.pribevio.migration.Entity;

import com.tellatec.entity.ELanguage;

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

	public MCGeneralSettings(ELanguage language, ELanguage languageNumeral, ETimeFormat timeFormat, int hijriOffset, boolean autoHijri, ECalendar calendar) {

		this.language = language;
		this.languageNumeral = languageNumeral;
		this.timeFormat = timeFormat;
		this.hijriOffset = hijriOffset;
		this.autoHijri = autoHijri;
		this.calendar = calendar;
	}

	/**
	 * Prints enums as their stored indexes rather than names, so FORMAT24 shows as TimeFormat(1)
	 * and HIJRI as Calendar(1); a null timeFormat or calendar throws NullPointerException inside
	 * getIndex.
	 */
	public String description() {
		return String.format("General Settings: Language(%d), LanguageNumeral(%d), TimeFormat(%d), HijriOffset(%d), AutoHijri(%s) Calendar(%d)", 
				ELanguage.getIndex(this.language),
				ELanguage.getIndex(this.languageNumeral),
				ETimeFormat.getIndex(this.timeFormat),
				this.hijriOffset,
				this.autoHijri ? "YES" : "NO",
				ECalendar.getIndex(this.calendar));
	}
	
}
