/*
 * Wraps a Joda DateTime and offers field accessors, date arithmetic, parsing and localized display
 * text. The constructor copies the instant's fields once into an MCDateComponents snapshot that
 * the field getters read, while formatting reads the stored DateTime itself. Whether display
 * follows Hijri or Gregorian rules is decided at runtime by checking whether the instance is an
 * MCCalendarHijri. Month names come from string-array resources, and each number shown passes
 * through parseNumber, which swaps digits for the numeral set chosen in general settings.
 */
package com.ValreTra.Entity.Date;

import com.ValreTra.Categories.MCDateComponents;
import com.ValreTra.KPT.Managers.KPTAppManager;
import com.ValreTra.MCConst;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.chrono.IslamicChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MCCalendar {

	// calendar instance, provided by subclasses
	public static synchronized DateTime calendar() {
		// This version only logs through MCABSTRACTMETHOD and returns null. Static methods are not
		// overridden, so code that needs a chronology calls MCCalendarHijri.calendar() or
		// MCCalendarGregorian.calendar() by name.
		MCConst.MCABSTRACTMETHOD("calendar method");
		return null;
	}

	/**
	 * Filled once in the constructor and never refreshed, so the getters keep describing the date
	 * given at construction.
	 */
	private MCDateComponents dateComponents;

	private DateTime date;

	// Initializers
	public MCCalendar(DateTime adate) {
		this.date = adate;

		// month is stored zero-based
		this.dateComponents = MCDateComponents.MCDateComponentsMake(
				adate.getYear(),
				(adate.getMonthOfYear() - 1)
				, adate.getDayOfMonth(), adate.getHourOfDay(),
				adate.getMinuteOfHour(), adate.getSecondOfMinute());
	}

	// Properties
	public DateTime date() {
		return this.date;
	}

	public int year() {
		return this.dateComponents.year;
	}

	public int day() {
		return this.dateComponents.day;
	}

	public int month() {
		return this.dateComponents.month;
	}

	public int hour() {
		return this.dateComponents.hour;
	}

	public int minute() {
		return this.dateComponents.minute;
	}

	public int second() {
		return this.dateComponents.second;
	}

	public int athanMinutes() {
		return this.dateComponents.athanMinutes;
	}

	// Public methods
	public int minusDate(MCCalendar date) {
		// Compares only hour, minute and second and ignores the day, so the result is a signed
		// second count. For example, 10:05:00 minus 09:00:30 gives 3600 + 300 - 30 = 3870, and the
		// reverse gives -3870.
		return (this.hour() - date.hour()) * MCConst.D_HOUR
				+ (this.minute() - date.minute()) * MCConst.D_MINUTE
				+ (this.second() - date.second());
	}

	/**
	 * Returns the same instant as a java.util.Date; no fields are split out.
	 */
	public Date dateComponentsFromDate(DateTime someDate) {
		return someDate.toDate();
	}

	public String description() {
		return stringFromDateUsingStyle(date.toDate(),
				DateTimeFormat.longDate());
	}

	public String descriptionShort() {
		return stringFromDateUsingStyle(date.toDate(),
				DateTimeFormat.mediumDate());
	}

	/**
	 * The snapshot's zero-based month goes straight into Calendar.MONTH, which is also zero-based.
	 * Fields not set here, such as milliseconds, keep the values Calendar.getInstance() took from
	 * the current moment.
	 */
	public static Date dateFromComponents(MCDateComponents dateComponents) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, dateComponents.year);
		calendar.set(Calendar.MONTH, dateComponents.month);
		// The day is 1-based in both the snapshot and Calendar.
		calendar.set(Calendar.DAY_OF_MONTH, dateComponents.day);
		calendar.set(Calendar.HOUR_OF_DAY, dateComponents.hour);
		calendar.set(Calendar.MINUTE, dateComponents.minute);
		calendar.set(Calendar.SECOND, dateComponents.second);

		return new Date(calendar.getTimeInMillis());
	}

	public static Date dateFromStringUsingFormat(String string, String format) {
		org.joda.time.format.DateTimeFormatter sourceFormat = DateTimeFormat
				.forPattern(format);
		// Parsing uses the app's chosen locale, so month or day names in the input must be in that
		// language.
		sourceFormat = sourceFormat.withLocale(KPTAppManager.sharedManager()
				.appLocale);
		return sourceFormat.parseDateTime(string).toDate();
	}

	public static Date dateFromStringUsingFormat(String string, String format,
			Chronology chronology) {
		org.joda.time.format.DateTimeFormatter sourceFormat = DateTimeFormat
				.forPattern(format);
		sourceFormat = sourceFormat.withLocale(
				KPTAppManager.sharedManager().appLocale).withChronology(
				chronology);
		// Fields are parsed under the given chronology, for example Islamic. The result is then an
		// ordinary instant, so the chronology is not kept in the returned Date.
		return sourceFormat.parseDateTime(string)
				.withChronology(chronology).toDate();
	}

	public String stringifyMonthName() {

		// The month number is read from the stored DateTime in whatever chronology it already
		// carries. Only the name table differs between the two branches.
		if (this instanceof MCCalendarHijri) {
			return getHijriMonthNameWith(date);// Hijri
		} else {
			return getGregorianMonthNameWith(date);// Gregorian
		}

	}

	public String stringifyMonthNameShort() {
		String string = this.descriptionShort();
		// Keeps the text from the first space, which is included, up to six characters before the
		// end, so it depends on the exact layout built by stringFromDateUsingStyle. With no space,
		// indexOf gives -1 and substring throws.
		return string.substring(string.indexOf(" "),
				string.length() - 6);
	}

	public String stringFromDateUsingStyle(Date date,
			DateTimeFormatter dateTimeFormatWithStyle) {
		String dateString = "";

		// APPLANGARABIC also re-applies the stored language to the default Locale and the app
		// resources on every call, so resource strings read afterwards follow that language.
		if (MCConst.APPLANGARABIC()) {
			String mydateString = "";
			/*
			 * my day(mydateString) = day + " " + (monthName(Hijri |
			 * Gregorian)); my date = mydateString + " - " + year;
			 */
			if (this instanceof MCCalendarHijri) {// Hijri
				// The instant is re-read in the Islamic chronology, so day, month and year are
				// Hijri fields. The text reads as day, month name, separator, year and the H
				// suffix.
				DateTime dateTime = new DateTime(date,
						IslamicChronology.getInstance());
				mydateString = parseNumber(dateTime.getDayOfMonth()) + " "
						+ getHijriMonthNameWith(dateTime);
				dateString = mydateString
						+ " "
						+ KPTApplication.getAppContext().getResources()
								.getString(R.string.dateSeparator) + " "
						+ parseNumber(dateTime.getYear())
						+ KPTApplication.getAppContext().getResources()
								.getString(R.string.H);
			} else {// Gregorian
				// Gregorian output has the same day, month name, separator and year order, but no
				// suffix.
				DateTime dateTime = new DateTime(date,
						GregorianChronology.getInstance());
				mydateString = parseNumber(dateTime.getDayOfMonth()) + " "
						+ getGregorianMonthNameWith(dateTime);
				dateString = mydateString
						+ " "
						+ KPTApplication.getAppContext().getResources()
								.getString(R.string.dateSeparator) + " "
						+ parseNumber(dateTime.getYear());
			}
		} else {
			String mydateString = "";
			if (this instanceof MCCalendarHijri) {// Hijri
				DateTime dateTime = new DateTime(date,
						IslamicChronology.getInstance());
				mydateString = parseNumber(dateTime.getDayOfMonth()) + " "
						+ getHijriMonthNameWith(dateTime);
				dateString = mydateString
						+ " "
						+ KPTApplication.getAppContext().getResources()
								.getString(R.string.dateSeparator) + " "
						+ parseNumber(dateTime.getYear())
						+ KPTApplication.getAppContext().getResources()
								.getString(R.string.H);
			} else {// Gregorian

				DateTime dateTime = new DateTime(date,
						GregorianChronology.getInstance());
				mydateString = parseNumber(dateTime.getDayOfMonth()) + " "
						+ getGregorianMonthNameWith(dateTime);
				dateString = mydateString
						+ " "
						+ KPTApplication.getAppContext().getResources()
								.getString(R.string.dateSeparator) + " "
						+ parseNumber(dateTime.getYear());
			}
		}
		return dateString;
	}

	public MCDateComponents componentsFromDate(int unitFlags, Date date) {
		return MCDateComponents.componentsFromDate(date);
	}

	public Date dateByAddingComponentsToDateWithOptions(MCDateComponents comps,
			Date date, int opt) {
		// Offsets are added in the order year, month, day, hour, minute, second, and Calendar
		// clamps the day after the month change. Jan 31 plus one month and one day becomes Feb 28
		// and then Mar 1 in a non-leap year. Here month is a count of months to add, not a
		// zero-based index.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.YEAR, comps.year);
		calendar.add(Calendar.MONTH, comps.month);
		calendar.add(Calendar.DAY_OF_MONTH, comps.day);
		calendar.add(Calendar.HOUR_OF_DAY, comps.hour);
		calendar.add(Calendar.MINUTE, comps.minute);
		calendar.add(Calendar.SECOND, comps.second);

		return new Date(calendar.getTimeInMillis());
	}

	public Date dateByMovingToFirstDayOfTheMonthOfDate(Date date) {

		// setCopy returns a new DateTime with day 1 in the subclass's chronology, so for Hijri the
		// result is the first of the Hijri month. The time of day is kept.
		return (this instanceof MCCalendarHijri) ? new DateTime(date,
				MCCalendarHijri.calendar().getChronology()).dayOfMonth()
				.setCopy(1).toDate() : new DateTime(date,
				MCCalendarGregorian.calendar().getChronology()).dayOfMonth()
				.setCopy(1).toDate();
	}

	public int rangeOfUnitForDate(Date date) {

		// Uses Joda's default ISO chronology in the default zone, so the count is a Gregorian
		// month length: 29 for any day in February 2024.
		DateTime dateTime = new DateTime(date);

		return dateTime.dayOfMonth().getMaximumValue();
	}

	private String getHijriMonthNameWith(DateTime date) {
		int month = date.getMonthOfYear();
		String[] name = KPTApplication.getAppContext().getResources()
				.getStringArray(R.array.hijriMonthNames);
		// Joda months run from 1 to 12, so the index is shifted down by one into the resource
		// array.
		return name[month - 1];
	}

	private String getGregorianMonthNameWith(DateTime date) {
		int month = date.getMonthOfYear();
		String[] name = KPTApplication.getAppContext().getResources()
				.getStringArray(R.array.gregorianMonthNames);
		return name[month - 1];
	}

	/**
	 * Builds the number's decimal text and replaces each digit d with entry d of a ten-entry
	 * resource array, so 1445 becomes entries 1, 4, 4 and 5 joined. A negative number fails,
	 * because the minus sign is not a digit and Integer.parseInt throws.
	 */
	private String parseNumber(int number) {
		String stringNumber = "" + number;
		String newStringNumber = "";
		String[] numbers_10;
		if (MCSettingsManager.generalSettings()
				.languageNumeral() == ELanguage.ENGLISH) {// English numerals
			numbers_10 = KPTApplication.getAppContext().getResources()
					.getStringArray(R.array.numbers_10_en);
		} else {// Arabic numerals
			numbers_10 = KPTApplication.getAppContext().getResources()
					.getStringArray(R.array.numbers_10_ar);
		}

		for (int i = 0; i < stringNumber.length(); i++) {
			int digit = Integer
					.parseInt("" + String.valueOf(stringNumber.charAt(i)));
			if (digit == 0) {
				newStringNumber += numbers_10[0];
			} else {
				newStringNumber += numbers_10[digit];
			}
		}
		return newStringNumber;
	}

}
