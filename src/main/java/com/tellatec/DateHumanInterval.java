/*
 * Turns the time elapsed from this date to the current clock into a localized relative phrase by
 * sorting whole seconds into fixed ranges. Two methods share the same thresholds and second-based
 * constants. The first returns plain interval strings, and the second returns "ago" strings
 * formatted with a locale taken from the numeral-language setting. Dates in the future fall back
 * to Date.toString, and every phrase is read from the application context's resources, so that
 * context must exist when either method is called.
 */
package com.tellatec;

import com.DradaRo.KPTApplication;
import com.DradaRo.R;
import com.tellatec.entity.ELanguage;
import com.pribevio.Settings;

import java.util.Date;
import java.util.Locale;

/**
 * Extending Date makes the inherited millisecond value the reference instant that both methods
 * measure against.
 */
public class DateHumanInterval extends Date {
	/**
	 * All units are in seconds; MONTH is a flat 30 days (2,592,000), and YEAR is not a whole
	 * number of DAYs.
	 */
	final public static int SECOND = 1;
	final public static int MINUTE = 60;
	final public static int HOUR = 60*60;
	final public static int DAY = 60*60*24;
	final public static int WEEK = 60*60*24*7;
	final public static int MONTH = 60*60*24*30;
	final public static int YEAR = 31556926;
	private static final long serialVersionUID = 1L;

	public String humanIntervalSinceNow() {
        long timeDiffMillis = System.currentTimeMillis() - this.getTime();
        // Division then the cast truncates toward zero, so 59,999 ms becomes 59 seconds; the
        // float-to-int cast saturates at Integer.MAX_VALUE for very large gaps.
        int secondsDiff = (int)(timeDiffMillis / 1000f);
        
        // if not yet, return normal string
        if (secondsDiff < 0) return this.toString();
        
		// Branches are tested in ascending order, and each bound assumes all earlier ones failed,
		// so reordering them changes the results.
		if (secondsDiff < MINUTE) {
			return KPTApplication.getAppContext().getResources().getString(R.string.just_Now);
		}
		else if (secondsDiff < MINUTE*2) {
			return KPTApplication.getAppContext().getResources().getString(R.string.one_min);
		}
		else if (secondsDiff <= MINUTE*45) {
			// Integer division rounds down, so 125 s gives 2; this bound is inclusive up to 2,700
			// s.
			return String.format(KPTApplication.getAppContext().getResources().getString(R.string.u_mins), secondsDiff/MINUTE);
		}
		else if (secondsDiff <= (int)(HOUR*1.5) ) {
			return KPTApplication.getAppContext().getResources().getString(R.string.one_hour);
		}
		else if (secondsDiff < HOUR*3) {
			return KPTApplication.getAppContext().getResources().getString(R.string.two_hours);
		}
		else if (secondsDiff < HOUR*23) {
			// For example, 10,800 s gives 3, and this range stops below 82,800 s.
			return String.format(KPTApplication.getAppContext().getResources().getString(R.string.u_hours), secondsDiff/HOUR); // hours
		}
		else if (secondsDiff < (int)(DAY*1.5) ) {
			return KPTApplication.getAppContext().getResources().getString(R.string.one_day);
		}
		else if (secondsDiff < DAY*3) {
			return KPTApplication.getAppContext().getResources().getString(R.string.two_days);
		}
		else if (secondsDiff < DAY*7) {
			return String.format(KPTApplication.getAppContext().getResources().getString(R.string.u_days), secondsDiff/DAY); // days
		}
		else if (secondsDiff < DAY*11 ) {
			return KPTApplication.getAppContext().getResources().getString(R.string.one_week);
		}
		else if (secondsDiff < WEEK*2) {
			return KPTApplication.getAppContext().getResources().getString(R.string.two_weeks);
		}
		else if (secondsDiff < WEEK*9) {
			// For example, 20 days (1,728,000 s) divided by WEEK gives 2.
			return String.format(KPTApplication.getAppContext().getResources().getString(R.string.u_weeks), secondsDiff/WEEK); // weeks
		}
		else if (secondsDiff < MONTH*19) {
			// For example, 63 days (5,443,200 s) divided by MONTH gives 2; the range ends below
			// 49,248,000 s.
			return String.format(KPTApplication.getAppContext().getResources().getString(R.string.u_months), secondsDiff/MONTH); // months
		}
		else if (secondsDiff < YEAR*2 ) {
			return KPTApplication.getAppContext().getResources().getString(R.string.one_year);
		}
		else {
			return String.format(KPTApplication.getAppContext().getResources().getString(R.string.u_years), secondsDiff/YEAR); // years
		}
	}
	
	
	public String humanIntervalAgoSinceNow() {
        long timeDiffMillis = System.currentTimeMillis() - this.getTime();
        int secondsDiff = (int)(timeDiffMillis / 1000f);
        
        // The locale is "en" only when the numeral setting equals the English index, otherwise
        // "ar"; passing it to String.format makes the counts use that language's digits.
        Locale loc = new Locale(Settings.sharedManager().getLanguageNumeral()==ELanguage.getIndex(ELanguage.ENGLISH)
        		? "en" : "ar");
        
        // if not yet, return normal string
        if (secondsDiff < 0) return this.toString();
        
		// These thresholds mirror humanIntervalSinceNow exactly, so a change to one method's
		// ranges should be made in both to keep them consistent.
		if (secondsDiff < MINUTE) {
			return KPTApplication.getAppContext().getResources().getString(R.string.just_Now);
		}
		else if (secondsDiff < MINUTE*2) {
			return KPTApplication.getAppContext().getResources().getString(R.string.a_min_ago);
		}
		else if (secondsDiff <= MINUTE*45) {
			return String.format(loc, KPTApplication.getAppContext().getResources().getString(R.string.u_mins_ago), secondsDiff/MINUTE);
		}
		else if (secondsDiff <= (int)(HOUR*1.5) ) {
			return KPTApplication.getAppContext().getResources().getString(R.string.an_hour_ago);
		}
		else if (secondsDiff < HOUR*3) {
			return KPTApplication.getAppContext().getResources().getString(R.string.two_hours_ago);
		}
		else if (secondsDiff < HOUR*23) {
			return String.format(loc, KPTApplication.getAppContext().getResources().getString(R.string.u_hours_ago), secondsDiff/HOUR); // hours
		}
		else if (secondsDiff < (int)(DAY*1.5) ) {
			return KPTApplication.getAppContext().getResources().getString(R.string.a_day_ago);
		}
		else if (secondsDiff < DAY*3) {
			return KPTApplication.getAppContext().getResources().getString(R.string.two_days_ago);
		}
		else if (secondsDiff < DAY*7) {
			return String.format(loc, KPTApplication.getAppContext().getResources().getString(R.string.u_days_ago), secondsDiff/DAY); // days
		}
		else if (secondsDiff < DAY*11 ) {
			return KPTApplication.getAppContext().getResources().getString(R.string.a_week_ago);
		}
		else if (secondsDiff < WEEK*2) {
			return KPTApplication.getAppContext().getResources().getString(R.string.two_weeks_ago);
		}
		else if (secondsDiff < WEEK*9) {
			return String.format(loc, KPTApplication.getAppContext().getResources().getString(R.string.u_weeks_ago), secondsDiff/WEEK); // weeks
		}
		else if (secondsDiff < MONTH*19) {
			return String.format(loc, KPTApplication.getAppContext().getResources().getString(R.string.u_months_ago), secondsDiff/MONTH); // months
		}
		else if (secondsDiff < YEAR*2 ) {
			return KPTApplication.getAppContext().getResources().getString(R.string.a_year_ago);
		}
		else {
			return String.format(loc, KPTApplication.getAppContext().getResources().getString(R.string.u_years_ago), secondsDiff/YEAR); // years
		}
	}

}
