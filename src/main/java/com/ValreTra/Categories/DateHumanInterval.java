/*
 * Turns the gap between the current clock and the instant held by this Date into a short localized
 * phrase, looked up from the app's string resources through the application context. Both methods
 * compute the same whole-second delta and walk the same ladder of thresholds built from the
 * second-based constants. They differ only in which resource strings they return: plain durations
 * or "ago" phrasing. Bands that carry a count pass it to String.format on the resource pattern.
 */
package com.ValreTra.Categories;

import com.DradaRo.KPTApplication;
import com.DradaRo.R;

import java.util.Date;

/**
 * Declares no constructors, so an instance starts at the current moment and needs setTime before
 * the interval says anything useful.
 */
public class DateHumanInterval extends Date {

	private static final long serialVersionUID = 1L;

	/** One second in seconds. */
	public static final int SECOND = 1;

	/** One minute in seconds. */
	public static final int MINUTE = 60 * SECOND;

	/** One hour in seconds. */
	public static final int HOUR = 60 * MINUTE;

	/** One day in seconds. */
	public static final int DAY = 24 * HOUR;

	/** A week in seconds. */
	public static final int WEEK = 7 * DAY;

	/** A month in seconds. */
	public static final int MONTH = 30 * DAY;

	/** A year in seconds. */
	public static final int YEAR = 31556926;

	/**
	 * Human-friendly since now interval
	 * 
	 * @return A localized interval string to show to the user.
	 */
	public String humanIntervalSinceNow() {
		// Elapsed milliseconds are divided as a float and truncated, so 90500 ms gives 90 seconds.
		// A gap beyond the int range becomes Integer.MAX_VALUE through the cast and lands in the
		// years band.
		int delta = (int) ((System.currentTimeMillis() - this.getTime()) / 1000f);

		// An instant in the future gives a negative delta and falls back to Date.toString(), which
		// is not localized.
		if (delta < 0) {
			return this.toString();
		} else if (delta < (1 * MINUTE)) {
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.just_Now);
		} else if (delta < (2 * MINUTE)) {
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.one_min);
		} else if (delta <= (45 * MINUTE)) { // 2700
			return String.format(KPTApplication.getAppContext().getResources()
					.getString(R.string.u_mins), delta / MINUTE);
		} else if (delta <= (90 * MINUTE)) {
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.one_hour);
		} else if (delta < (3 * HOUR)) {
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.two_hours);
		} else if (delta < (23 * HOUR)) { // 82800
			return String.format(KPTApplication.getAppContext().getResources()
					.getString(R.string.u_hours), delta / HOUR);
		} else if (delta < (36 * HOUR)) { // 129600
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.one_day);
		} else if (delta < (3 * DAY)) { // 259200
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.two_days);
		} else if (delta < (7 * DAY)) { // 604800
			return String.format(KPTApplication.getAppContext().getResources()
					.getString(R.string.u_days), delta / DAY);
		} else if (delta < (11 * DAY)) { // 950400
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.one_week);
		} else if (delta < (14 * DAY)) { // 1209600
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.two_weeks);
		} else if (delta < (63 * DAY)) { // 5443200
			return String.format(KPTApplication.getAppContext().getResources()
					.getString(R.string.u_weeks), delta / WEEK);
		} else if (delta < (570 * DAY)) { // 49248000
			return String.format(KPTApplication.getAppContext().getResources()
					.getString(R.string.u_months), delta / MONTH);
		} else if (delta < (2 * YEAR)) { // 63113852
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.one_year);
		} else {
			return String.format(KPTApplication.getAppContext().getResources()
					.getString(R.string.u_years), (delta / YEAR));
		}
	}

	/**
	 * Human-friendly "ago" interval since now
	 * 
	 * @return A localized interval string to show to the user.
	 */
	public String humanIntervalAgoSinceNow() {
		// Uses the same truncated delta and the same thresholds as humanIntervalSinceNow, so a
		// boundary changed there needs the matching change here to keep the two phrasings in step.
		int delta = (int) ((System.currentTimeMillis() - this.getTime()) / 1000f);

		if (delta < 0) {
			return this.toString();
		} else if (delta < (1 * MINUTE)) {
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.just_Now);
		} else if (delta < (2 * MINUTE)) {
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.a_min_ago);
		} else if (delta <= (45 * MINUTE)) { // 2700
			return String.format(KPTApplication.getAppContext().getResources()
					.getString(R.string.u_mins_ago), delta / MINUTE);
		} else if (delta <= (90 * MINUTE)) {
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.an_hour_ago);
		} else if (delta < (3 * HOUR)) {
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.two_hours_ago);
		} else if (delta < (23 * HOUR)) { // 82800
			return String.format(KPTApplication.getAppContext().getResources()
					.getString(R.string.u_hours_ago), delta / HOUR);
		} else if (delta < (36 * HOUR)) { // 129600
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.a_day_ago);
		} else if (delta < (3 * DAY)) { // 259200
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.two_days_ago);
		} else if (delta < (7 * DAY)) { // 604800
			return String.format(KPTApplication.getAppContext().getResources()
					.getString(R.string.u_days_ago), delta / DAY);
		} else if (delta < (11 * DAY)) { // 950400
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.a_week_ago);
		} else if (delta < (14 * DAY)) { // 1209600
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.two_weeks_ago);
		} else if (delta < (63 * DAY)) { // 5443200
			return String.format(KPTApplication.getAppContext().getResources()
					.getString(R.string.u_weeks_ago), delta / WEEK);
		} else if (delta < (570 * DAY)) { // 49248000
			return String.format(KPTApplication.getAppContext().getResources()
					.getString(R.string.u_months_ago), delta / MONTH);
		} else if (delta < (2 * YEAR)) { // 63113852
			return KPTApplication.getAppContext().getResources()
					.getString(R.string.a_year_ago);
		} else {
			return String.format(KPTApplication.getAppContext().getResources()
					.getString(R.string.u_years_ago), (delta / YEAR));
		}
	}
}
