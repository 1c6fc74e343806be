/*
 * Represents one prayer's athan time on a given month and day, storing the prayer as its getIndex
 * number and converting it back on each access. Before-athan and eqama minutes are read from
 * Settings, and the prayer length is fixed here. TimeLeftManager adds athanMinutes, eqamaMinutes
 * and prayerMinutes to find which window the clock is in. The static KPT_ methods pick the
 * matching since or till labels in English or Arabic.
 */
package com.teltenix.entity;

import com.DradaRo.KPTApplication;
import com.DradaRo.R;
import com.tellatec.DateManager;
import com.lanridor.AppManager;
import com.pribevio.Settings;

import java.io.Serializable;

public class PrayerTime implements Serializable {
    /**
     * Fixed so that Java serialization does not derive a new id whenever the class changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * prayer holds the Prayer.getIndex value from 0 to 5; hour and minute are the athan clock
     * time.
     */
    private int hour, minute, month, day, prayer;

    private static String SINCE_ATHAN = "SINCE ATHAN";
    private static String SINCE_SUNRISE = "SINCE SUNRISE";
    private static String TILL_ATHAN = "TILL ATHAN";
    private static String TILL_SUNRISE = "TILL SUNRISE";
    private static String SINCE_ATHAN_AR = "مضى على الأذان";
    private static String SINCE_SUNRISE_AR = "مضى على الشروق";
    private static String TILL_ATHAN_AR = "باقي على الأذان";
    private static String TILL_SUNRISE_AR = "باقي على الشروق";


    // athanHour holds the athan time in minutes of the day, athanMinute the minute offset to add
    public static PrayerTime newPrayerTimeWithPrayer(Prayer prayer, int month, int day, int athanHour, int athanMinute) {
        // Example: athanHour 290 with athanMinute 15 gives minute 50 + 15 = 65 and hour 4, then
        // minute 5 and hour 5, i.e. 5:05. athanHour 300 with -10 gives -10, borrowed to minute 50
        // and hour 4. At most one hour is carried or borrowed.
        athanMinute = (athanHour % 60) + athanMinute;
        athanHour = (athanHour / 60);
        if (athanMinute >= 60) {
            athanMinute %= 60;
            athanHour += 1;
        } else if (athanMinute < 0) {
            athanMinute += 60;
            athanHour -= 1;
        }
        return new PrayerTime(prayer, month, day, athanHour, athanMinute);
    }

    public int athanMinutes() {
        // Minutes since midnight, e.g. 5:05 gives 305; TimeLeftManager compares this against the
        // clock's minutes.
        return hour * 60 + minute;
    }

    public PrayerTime(Prayer prayer, int month, int day, int athanHour, int athanMinute) {
        // Kept as an index and rebuilt through Prayer.getPrayer in getPrayer.
        this.prayer = Prayer.getIndex(prayer);
        this.hour = athanHour;
        this.minute = athanMinute;
        this.month = month;
        this.day = day;
    }

    public static int beforeAthanMinutesForPrayer(Prayer prayer) {
        // Read from Settings on every call, so a changed setting applies without rebuilding the
        // PrayerTime.
        return Settings.sharedManager().getBeforeAthanTime(prayer);
    }

    public int beforeAthanMinutes() {
        return beforeAthanMinutesForPrayer(this.getPrayer());
    }

    public static int eqamaMinutesForPrayer(Prayer prayer) {
        return Settings.sharedManager().getEqamaTime(prayer);
    }

    public int eqamaMinutes() {
        return eqamaMinutesForPrayer(this.getPrayer());
    }

    public static int prayerMinutesForPrayer(Prayer prayer) {
       // Shu gets a zero-length prayer window, so in TimeLeftManager its open period ends when its
       // eqama period does; every other prayer gets 5 minutes.
       return prayer == Prayer.Shu ? 0 : 5;
    }

    public int prayerMinutes() {
        return prayerMinutesForPrayer(this.getPrayer());
    }

    public String prayerTitle() {
        String title = "";
        // Shu takes the sunrise string resource. Every other prayer reads "name Athan" in English,
        // e.g. "Duhur Athan", or has the Arabic prefix before the name.
        switch (this.getPrayer()) {
            case Fjr:
                if (AppManager.isAppLangArabic())
                    title = String.format("%s %s", "أذان", Prayer.name(Prayer.getPrayer(prayer)));
                else
                    title = String.format("%s %s", Prayer.name(Prayer.getPrayer(prayer)), "Athan");
                break;
            case Shu:
                title = (KPTApplication.getAppContext().getResources().getString(R.string.sunrise));
                break;
            case Duh:
                if (AppManager.isAppLangArabic())
                    title = String.format("%s %s", "أذان", Prayer.name(Prayer.getPrayer(prayer)));
                else
                    title = String.format("%s %s", Prayer.name(Prayer.getPrayer(prayer)), "Athan");
                break;
            case Asr:
                if (AppManager.isAppLangArabic())
                    title = String.format("%s %s", "أذان", Prayer.name(Prayer.getPrayer(prayer)));
                else
                    title = String.format("%s %s", Prayer.name(Prayer.getPrayer(prayer)), "Athan");
                break;
            case Mgr:
                if (AppManager.isAppLangArabic())
                    title = String.format("%s %s", "أذان", Prayer.name(Prayer.getPrayer(prayer)));
                else
                    title = String.format("%s %s", Prayer.name(Prayer.getPrayer(prayer)), "Athan");
                break;
            case Esh:
                if (AppManager.isAppLangArabic())
                    title = String.format("%s %s", "أذان", Prayer.name(Prayer.getPrayer(prayer)));
                else
                    title = String.format("%s %s", Prayer.name(Prayer.getPrayer(prayer)), "Athan");
                break;
        }
        return title;
    }

    public String prayerTime() {
        return DateManager.stringifyTimeWithHourMinute(hour(), minute());
    }

    public Prayer getPrayer() {
        return Prayer.getPrayer(prayer);
    }

    public String notificationString() {
        // e.g. "Asr Athan: " followed by the prayerTime text.
        return String.format(AppManager.appLocale(), "%s: %s", this.prayerTitle(), this.prayerTime());
    }

    public String notificationEqamaString() {
        // Joins the eqama_Time string resource with the prayer's localized name.
        String title = KPTApplication.getAppContext().getResources().getString(R.string.eqama_Time);
        return String.format(AppManager.appLocale(), "%s %s", title, Prayer.name(Prayer.getPrayer(prayer)));
    }

    /**
     * The sign of prayerOffset picks the wording: positive means since and negative means till.
     * Zero falls back to the time-state wording. Shu always uses sunrise wording.
     */
    public static String KPT_stringifyHomeStatusLabelForPrayerInTimeStateOffset(Prayer prayer, TimeState timeState, int prayerOffset) {
        // prayer, time state, prayer offset
        String result = null;
        if (prayerOffset > 0) {
            switch (prayer) {
                case Shu:
                    result = AppManager.isAppLangArabic() ? SINCE_SUNRISE_AR : SINCE_SUNRISE;
                    break;
                default:
                    result = AppManager.isAppLangArabic() ? SINCE_ATHAN_AR : SINCE_ATHAN;
                    break;
            }
        } else if (prayerOffset < 0) {
            switch (prayer) {
                case Shu:
                    result = AppManager.isAppLangArabic() ? TILL_SUNRISE_AR : TILL_SUNRISE;
                    break;
                default:
                    result = AppManager.isAppLangArabic() ? TILL_ATHAN_AR : TILL_ATHAN;
                    break;
            }
        } else {
            result = KPT_stringifyPrayersViewForPrayer(prayer, timeState);
        }
        return result;
    }

    public static String KPT_stringifyPrayersViewForPrayer(Prayer prayer, TimeState timeState) {
        String result = null;
        // ATHAN gives till wording, and EQAMA or PRAYER give since wording. This matches
        // TimeLeftManager, which counts down to the athan in ATHAN state and counts since the
        // athan in the other two. A null timeState throws NullPointerException from the switch.
        switch (timeState){
            case ATHAN:
                switch (prayer) {
                    case Shu:
                        result = AppManager.isAppLangArabic() ? TILL_SUNRISE_AR : TILL_SUNRISE;
                        break;
                    default:
                        result = AppManager.isAppLangArabic() ? TILL_ATHAN_AR : TILL_ATHAN;
                        break;
                }
                break;
            case EQAMA:
            case PRAYER:
                switch (prayer) {
                    case Shu:
                        result = AppManager.isAppLangArabic() ? SINCE_SUNRISE_AR : SINCE_SUNRISE;
                        break;
                    default:
                        result = AppManager.isAppLangArabic() ? SINCE_ATHAN_AR : SINCE_ATHAN;
                        break;
                }
                break;
        }
        return result;
    }

    public int getPrayerIndex() {
        // Raw stored index from 0 to 5, unconverted.
        return prayer;
    }

    public int hour() {
        return hour;
    }

    public int minute() {
        return minute;
    }

    public int month() {
        return month;
    }

    public int day() {
        return day;
    }

}
