package com.tellatec;

import android.content.res.Resources;

import com.DradaRo.KPTApplication;
import com.DradaRo.R;
import com.velraVia.hijriz.HijriSyncManager;
import com.tellatec.entity.CalendarGregorian;
import com.tellatec.entity.CalendarHijri;
import com.tellatec.entity.ELanguage;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanridor.AppManager;
import com.teltenix.entity.PrayerTime;
import com.pribevio.Settings;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.chrono.IslamicChronology;

/**
 * Handles dates related issues and operations
 * as well as wrapping of dates objects
 */
public class DateManager implements Serializable {
	private static final long serialVersionUID = 1L;

	public CalendarGregorian gregorianDate;
	public CalendarHijri hijriDate;
	public Date date;

	/**
	 * The Hijri fields come from the same instant and are then shifted by the sync offset in days.
	 * The Gregorian fields are not shifted.
	 */
	public DateManager(Date date)
	{
		this.date = date;

		DateTime gregCal = new DateTime(date);
		gregorianDate = new CalendarGregorian(gregCal);
		
		DateTime hijriCal = new DateTime(date, IslamicChronology.getInstance());
        hijriCal = hijriCal.dayOfMonth().addToCopy(HijriSyncManager.sharedManager().hijriOffset());
		hijriDate = new CalendarHijri(hijriCal);
	}

	public static DateManager dateNow()
	{
		return new DateManager(new Date());
	}
	
	public static DateManager dateTomorrowGregorian()
	{
        DateTime gregCal = new DateTime(GregorianChronology.getInstance());
        gregCal = gregCal.dayOfMonth().addToCopy(1); // offset date by 1 day

		return new DateManager(gregCal.toDate());
	}

	/**
	 * The day is added in the Islamic chronology, but the instant is the same as one day later.
	 * The constructor then applies the hijri offset.
	 */
	public static DateManager dateTomorrowHijri()
	{
        DateTime hijriCal = new DateTime(IslamicChronology.getInstance());
        hijriCal = hijriCal.dayOfMonth().addToCopy(1); // offset date by 1 day
		
		return new DateManager(hijriCal.toDate());
	}

	/**
     * Stringify a number e.g. in the text fields of the different views
     * @return the number formatted with the digits of the numeral language setting
     */
	public static String stringifyNumber(int number) {
		return stringifyNumberWithPadding(number, 0);
	}
	
	/**
     * Stringify a number e.g. in the text fields of the different views
     * @return the number formatted with the digits of the numeral language setting, padded to the minimum digits
     */
	public static String stringifyNumberWithPadding(int number, int minimumDigits)
	{
		Locale dateLoc = new Locale(
                Settings.sharedManager().getLanguageNumeral()==ELanguage.getIndex(ELanguage.ENGLISH) ? "en" : "ar"
        );
        NumberFormat numberFormat = NumberFormat.getInstance(dateLoc);
		// With minimumDigits 0 nothing is padded. NumberFormat also groups digits, so 1234 can
		// read "1,234" under "en".
		numberFormat.setMinimumIntegerDigits(minimumDigits);	// always create leading zeroes (e.g. '2' becomes '02')
		return numberFormat.format(number);
	}
	
	public static String stringifyCounterWithSeconds(int counterSeconds)
	{
		// Hours wrap at 24, so whole days are dropped: 90061 gives 01:01:01.
		int seconds = counterSeconds % 60;
        int minutes = (counterSeconds / 60) % 60;
        int hours = (counterSeconds / (60 * 60)) % 24;
        
        Locale dateLoc = new Locale(
                Settings.sharedManager().getLanguageNumeral()==ELanguage.getIndex(ELanguage.ENGLISH) ? "en" : "ar"
        );
        
        return String.format(dateLoc, "%s:%s:%s"
            , DateManager.stringifyNumberWithPadding(hours, 2) // always 2 digits (e.g. '2' becomes '02')
            , DateManager.stringifyNumberWithPadding(minutes, 2)
            , DateManager.stringifyNumberWithPadding(seconds, 2)
        );
	}
	
	/**
	 * This returns [hours:minutes, seconds]. For example, 3725 gives "1:02" and "05".
	 */
	public static String[] stringifyCounterWithSplitSeconds(int counterSeconds)
	{
		int seconds = counterSeconds % 60;
        int minutes = (counterSeconds / 60) % 60;
        int hours = (counterSeconds / (60 * 60)) % 24;
        
        Locale dateLoc = new Locale(
                Settings.sharedManager().getLanguageNumeral()==ELanguage.getIndex(ELanguage.ENGLISH) ? "en" : "ar"
        );
        
        String hoursMins = String.format(dateLoc, "%s:%s"
            , DateManager.stringifyNumberWithPadding(hours, hours < 10 ? 1 : 2) // hours below 10 get no leading zero
            , DateManager.stringifyNumberWithPadding(minutes, 2)
        );
        String secs = String.format(dateLoc, "%s"
                , DateManager.stringifyNumberWithPadding(seconds, 2)
        );
        
        return new String[] {hoursMins, secs};
	}
	
	/**
	 * Hours and minutes become an epoch offset formatted in GMT, so the clock value prints the
	 * same whatever the device zone. Example: 15, 30 gives 55800000 ms, which prints "3:30 PM"
	 * under "en". Hours of 24 or more wrap past midnight.
	 */
	public static String stringifyTimeWithHourMinute(int absHours24, int absMinutes)
	{
		// the locale follows the app's numeral language setting, not the JVM default
		Locale dateLoc = new Locale(
                Settings.sharedManager().getLanguageNumeral()==ELanguage.getIndex(ELanguage.ENGLISH) ? "en" : "ar"
        );
        
        SimpleDateFormat amPmFormatter = new SimpleDateFormat("h:mm a", dateLoc);	// default: 3:30 pm
        amPmFormatter.setTimeZone(TimeZone.getTimeZone("gmt"));	// keep times to GMT
		
        long milliseconds = (absHours24 * 60 * 60L + absMinutes * 60L) * 1000L;
        return parseTime( amPmFormatter.format(new DateTime(milliseconds).toDate()) );
	}
	
	public static String stringifyPlainTimeWithHourMinute(int absHours24, int absMinutes)
	{
        // This uses the app locale rather than the numeral setting, and it prints no am/pm marker.
        SimpleDateFormat amPmFormatter = new SimpleDateFormat("h:mm", AppManager.appLocale());	// default: 3:30
        amPmFormatter.setTimeZone(TimeZone.getTimeZone("gmt"));	// keep times to GMT
		
        long milliseconds = (absHours24 * 60 * 60L + absMinutes * 60L) * 1000L;
        return parseTime( amPmFormatter.format(new DateTime(milliseconds).toDate()) );
	}
	
	/**
	 * Example: prayer athanMinutes 300, current 1430 at 10 s gives (300-1430)*60-10 = -67810, and
	 * adding 86400 gives 18590. A result of exactly zero also becomes a full day.
	 */
	public int secondsTillAthan(PrayerTime toPrayerTime) {
		int timeSeconds = gregorianDate.athanMinutes() * 60;	// get current time in seconds
		int prayerSeconds = toPrayerTime.athanMinutes() * 60;	// get prayer time in seconds
		
		int toSeconds = prayerSeconds - timeSeconds;	// subtract given & desired time to get what's remaining to when it expires
		toSeconds -= gregorianDate.date().getSecondOfMinute(); // include seconds too in the calculation
		if (toSeconds <= 0) {
			toSeconds += AppManager.D_DAY; // add one day because the time prayer is 'probably' passed to another day (tomorrow: ISHA prayer)
		}
		
		return toSeconds;
	}

	/**
	 * The target is the eqama time, athan plus eqama minutes, with the same wrap rule as
	 * secondsTillAthan.
	 */
	public int secondsTillEqama(PrayerTime toPrayerTime) {
		int timeSeconds = gregorianDate.athanMinutes() * 60;	// get current time in seconds
		int prayerSeconds = (toPrayerTime.athanMinutes() + toPrayerTime.eqamaMinutes()) * 60;	// get prayer time in seconds
		
		int toSeconds = prayerSeconds - timeSeconds;	// subtract given & desired time to get what's remaining to when it expires
		toSeconds -= gregorianDate.date().getSecondOfMinute(); // include seconds too in the calculation
		if (toSeconds <= 0) {
			toSeconds += AppManager.D_DAY; // add one day because the time prayer is 'probably' passed to another day (tomorrow: ISHA prayer)
		}
		
		return toSeconds;
	}

	/**
	 * The target is the end of prayer: athan, eqama and prayer minutes summed.
	 */
	public int secondsTillPrayer(PrayerTime toPrayerTime) {
		int timeSeconds = gregorianDate.athanMinutes() * 60;	// get current time in seconds
		int prayerSeconds = (toPrayerTime.athanMinutes() + toPrayerTime.eqamaMinutes() + toPrayerTime.prayerMinutes()) * 60;	// get prayer time in seconds
		
		int toSeconds = prayerSeconds - timeSeconds;	// subtract given & desired time to get what's remaining to when it expires
		toSeconds -= gregorianDate.date().getSecondOfMinute(); // include seconds too in the calculation
		if (toSeconds <= 0) {
			toSeconds += AppManager.D_DAY; // add one day because the time prayer is 'probably' passed to another day (tomorrow: ISHA prayer)
		}
		
		return toSeconds;
	}
	
	/**
	 * Seconds are added here because the time has already passed. At the athan minute with 0
	 * seconds the result wraps to 86400.
	 */
	public int secondsSinceAthan(PrayerTime lastPrayerTime) {
		int toSeconds = ((gregorianDate.athanMinutes() - lastPrayerTime.athanMinutes()) * 60);	// subtract the last prayer time from the current time
		toSeconds += gregorianDate.date().getSecondOfMinute(); // include seconds too in the calculation

		if (toSeconds <= 0) {
			toSeconds += AppManager.D_DAY; // add one day because the time prayer is 'probably' passed to another day (e.g. ISHA prayer)
		}
		
		return toSeconds;
	}

	/**
	 * Each side carries the hijri offset that was in effect when it was constructed.
	 */
	public boolean isOnSameHijriDayAsDate(DateManager otherDate)
	{
		return !(this.hijriDate.year() != otherDate.hijriDate.year() || this.hijriDate.month() != otherDate.hijriDate.month()
				|| this.hijriDate.day() != otherDate.hijriDate.day());
	}

	public boolean isOnSameGregorianDayAsDate(DateManager otherDate)
	{
		return !(this.gregorianDate.year() != otherDate.gregorianDate.year() || this.gregorianDate.month() != otherDate.gregorianDate.month()
				|| this.gregorianDate.day() != otherDate.gregorianDate.day());
	}

	public DateTime getGregorianCalendar()
	{
		return this.gregorianDate.date();
	}

	/**
	 * Joda clamps the day when the target month is shorter, so 31 January plus one month gives the
	 * last day of February. The new instant goes back through the constructor so both calendars
	 * match it.
	 */
	public DateManager offsetGregorianMonthBy(int offset) {
		DateTime gregCal = gregorianDate.date();
		gregCal = gregCal.monthOfYear().addToCopy(offset); // offset date by n month
		
		return new DateManager(gregCal.toDate());
	}

	public DateManager offsetHijriMonthBy(int offset) {
		DateTime hijriCal = hijriDate.date();
		hijriCal = hijriCal.monthOfYear().addToCopy(offset); // offset date by n month
		// The constructor shifts by the sync offset again, so it is taken back here.
		hijriCal = hijriCal.dayOfMonth().addToCopy(-HijriSyncManager.sharedManager().hijriOffset());
		
		return new DateManager(hijriCal.toDate());
	}

	/**
	 * Adding to dayOfYear moves the whole instant, so the result crosses year ends.
	 */
	public DateManager offsetDayBy(int offset) {
		DateTime gregCal = gregorianDate.date();
		gregCal = gregCal.dayOfYear().addToCopy(offset); // offset day by n days
		
		return new DateManager(gregCal.toDate());
	}

	public String descriptionGregorianShort() {
		return gregorianDate.descriptionShort();
	}

	public String descriptionHijriShort() {
		return hijriDate.descriptionShort();
	}

	public String time()
	{
		return stringifyTimeWithHourMinute(this.getGregorianCalendar().getHourOfDay(), this.getGregorianCalendar().getMinuteOfHour());
	}

	/**
     * @return the 24-hours time as a 4-letter string (e.g. '2358' and '0000' for midnight)
     */
	public String stringifyHourMinute()
	{
        Locale dateLoc = new Locale(
                Settings.sharedManager().getLanguageNumeral()==ELanguage.getIndex(ELanguage.ENGLISH) ? "en" : "ar"
        );
        
        // Formatter renders %d with the locale's zero digit, so under "ar" the four characters
        // need not be ASCII.
        return String.format(dateLoc, "%02d%02d"
            , gregorianDate.date().getHourOfDay()
            , gregorianDate.date().getMinuteOfHour()
        );
	}

	/**
     * @return the current day of week in string
     */
	public String stringifyWeekday()
	{
		// Joda numbers weekdays from 1 = Monday to 7 = Sunday, hence the -1 and both arrays
		// starting on Monday.
		String[] weekdays = this.weekdays;
		if (AppManager.isAppLangArabic())
		{
			weekdays = this.weekdays_ar;
		}
		
		return weekdays[gregorianDate.date().getDayOfWeek() - 1];
	}

	private String [] weekdays = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

	private String [] weekdays_ar = {
			"\u0627\u0644\u0623\u062b\u0646\u064a\u0646", "\u0627\u0644\u062b\u0644\u0627\u062b\u0627\u0621",
			"\u0627\u0644\u0623\u0631\u0628\u0639\u0627\u0621", "\u0627\u0644\u062e\u0645\u064a\u0633",
			"\u0627\u0644\u062c\u0645\u0639\u0629", "\u0627\u0644\u0633\u0628\u062a",
			"\u0627\u0644\u0623\u062d\u062f"};
	
	/**
     * Parse any strings to english/arabic numeral based on user defined settings
	 * @param anyString the formatted time to convert
     * @return the time with localized digits and am/pm markers; other characters are dropped
     */
	 
	public static String parseTime(String anyString)
	{
		// This rebuilds a formatted time one character at a time. Digits go through the numeral
		// array, and spaces and colons are kept. The a/p markers and the two Arabic-letter cases
		// become the marker for the app language, and every other character is dropped. For
		// example, "3:30 PM" gives "3:30 pm" in English, because "M" matches no case.
		StringBuilder parsedTimeString = new StringBuilder();
        boolean isCurrentLangArabic = AppManager.isAppLangArabic();
        
        Resources appResources = KPTApplication.getAppContext().getResources();
        String[] numarray = null;
        if (AppManager.isAppNumeralLangArabic())
        {
            numarray = appResources.getStringArray(R.array.numbers_10_ar);
        }
        else
        {
            numarray = appResources.getStringArray(R.array.numbers_10_en);
        }
		
        for (int charPos = 0; charPos < anyString.length(); ++charPos)
        {
        	String token = anyString.charAt(charPos) + ""; // each single char
            // The sentinel is below zero so that a non-digit takes the letter branch.
            // Integer.parseInt accepts any Unicode decimal digit, so locale digits are remapped
            // too, and numarray must hold ten entries.
            int digit = -1928928;
            try
            {
                // is it a digit?
                digit = Integer.parseInt(token);
            }
            catch(NumberFormatException nfe)
			{
				// Every non-digit character, including ':' and ' ', logs one message.
				FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(nfe.getMessage()));
			}

            // token is a digit?
            if (digit >= 0)
        	{	// lookup the number at that token
            	parsedTimeString.append(numarray[digit]);
        	}
            else
            {	// isn't a digit, but probably a letter?
                // handle letter..
				switch (token.toLowerCase(AppManager.appLocale())) {
					case " ": {
						parsedTimeString.append(" ");
						break;
					}
					case ":": {
						parsedTimeString.append(":");
						break;
					}
					case "a":
					case // Arabic
							"\u0635": {
						// handle 'a' (morning - am)
						String amLetter = "am";
						if (isCurrentLangArabic) { // if is arabic
							amLetter = "\u0635"; // substitute arabic letter
						}
						parsedTimeString.append(amLetter);
						break;
					}
					case "p":
					case // Arabic
							"\u0645": {
						// handle 'p' (evening - pm)
						String pmLetter = "pm";
						if (isCurrentLangArabic) { // if is arabic
							pmLetter = "\u0645"; // substitute arabic letter
						}
						parsedTimeString.append(pmLetter);
						break;
					}
				}
            }
        }

        return parsedTimeString.toString();
	}

}
