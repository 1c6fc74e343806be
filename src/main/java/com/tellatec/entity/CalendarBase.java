/*
 * Wraps a Joda DateTime and turns it into day, month and year numbers and localized date strings.
 * The subclass type chooses the calendar: a CalendarHijri instance formats in the Islamic
 * chronology, and any other instance formats in the Gregorian one. Month names come from the two
 * Hijri arrays or from app string resources. Digits are swapped for glyphs by parseNumber, based
 * on the numeral language in Settings.
 */
package com.tellatec.entity;

import com.DradaRo.KPTApplication;
import com.DradaRo.R;
import com.lanridor.AppManager;
import com.pribevio.Settings;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.chrono.IslamicChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CalendarBase implements Serializable{

    /**
     * Indexed by month − 1; month 9 gives "Ramadan". The Arabic array must stay in the same order.
     */
    public String[] hijriMonthNames = {"Muharram" , "Safar" , "Rabi‘ I" , "Rabi‘ II" , "Jumada I" ,
            "Jumada II" , "Rajab" , "Sha‘ban" , "Ramadan" , "Shawwal" , "Dhu‘l-qai‘dah" , "Dhu‘l-hijjah"};

    public String[] hijriMonthNames_ar = {"محرم" , "صفر" , "ربيع الأول" , "ربيع الآخر" ,
            "جمادى الأولى" , "جمادى الآخرة" , "رجب" , "شعبان" , "رمضان" , "شوال" , "ذو القعدة" , "ذو الحجة"};

    private DateTime date;

    /**
     * Returns null here; CalendarGregorian and CalendarHijri declare their own static calendar()
     * that return new instances.
     */
    public static CalendarBase calendar(){
        synchronized (CalendarBase.class){
        }
        return null;
    }

    public CalendarBase(DateTime dateTime){
            date = dateTime;
    }

    public int year(){
        return date.getYear();
    }

    public int day(){
        return date.getDayOfMonth();
    }

    public int month(){
        return date.getMonthOfYear();
    }

    public int hour(){
       return date.getHourOfDay();
    }

    public int minute(){
        return date.getMinuteOfHour();
    }

    public  int second(){
        return date.getSecondOfMinute();
    }

    public int athanMinutes() {
        // Minutes since midnight; for example, 13:45 gives 13 × 60 + 45 = 825.
        return hour() * 60 + minute();
    }


    public String description(){
        return stringFromDateUsingStyle(date.toDate() , DateTimeFormat.longDate());
    }

    public String descriptionShort() {
        return stringFromShortDate(date.toDate());
    }

    public String stringifyMonthName() {
        if(this instanceof CalendarHijri){
            return  getHijriMonthNameWith(date);
        }else {
            return getGregorianMonthNameWith(date);
        }
    }

    public String stringFromDateUsingStyle(Date date , DateTimeFormatter dateTimeFormatter){
        String fullResult = "";
        // The passed Date is read again in the chosen chronology, so a Gregorian-backed Date still
        // prints as a Hijri date on a CalendarHijri.
        if(this instanceof CalendarHijri){
            DateTime islamCal = new DateTime(date , IslamicChronology.getInstance());
            // Builds "day month separator year", and the Hijri form adds an Arabic or Latin era
            // suffix based on the app language.
            fullResult = parseNumber(islamCal.getDayOfMonth())
                    + " " + getHijriMonthNameWith(islamCal)
                    + " " + KPTApplication.getAppContext().getResources().getString(R.string.dateSeparator)
                    + " " + parseNumber(islamCal.getYear())
                    + (AppManager.isAppLangArabic() ? "هـ" : "H");
        }else {
            DateTime gregCal = new DateTime(date, GregorianChronology.getInstance());
            fullResult = parseNumber(gregCal.getDayOfMonth())
                    + " " + getGregorianMonthNameWith(gregCal)
                    + " " + KPTApplication.getAppContext().getResources().getString(R.string.dateSeparator)
                    + " " + parseNumber(gregCal.getYear());
        }
        return fullResult;
    }

    public String stringFromShortDate(Date date) {
        String shortResult = "";
        if(this instanceof CalendarHijri){
            DateTime islamCal = new DateTime(date, IslamicChronology.getInstance());
            shortResult = parseNumber(islamCal.getDayOfMonth()) + " " + getHijriMonthShortNameWith(islamCal);
        }else {
            DateTime gregCal = new DateTime(date, GregorianChronology.getInstance());
            shortResult = parseNumber(gregCal.getDayOfMonth()) + " " + getGregorianMonthShortNameWith(gregCal);
        }
        return shortResult;
    }

    private String getHijriMonthNameWith(DateTime date){
        int monthIndex = date.getMonthOfYear();
        // The language check runs on every call, so a language change applies without rebuilding
        // the object.
        String[] hijriMonthNames_ = (AppManager.isAppLangArabic()) ? hijriMonthNames_ar : hijriMonthNames;
        return hijriMonthNames_[monthIndex - 1];
    }

    private String getHijriMonthShortNameWith(DateTime date) {
        int monthIndex = date.getMonthOfYear();
        return KPTApplication.getAppContext().getResources().getStringArray(R.array.hijriMonthShortNames)[monthIndex - 1];
    }

    private String getGregorianMonthNameWith(DateTime date){
        int monthIndex = date.getMonthOfYear();
        return KPTApplication.getAppContext().getResources().getStringArray(R.array.gregorianMonthNames)[monthIndex - 1];
    }

    private String getGregorianMonthShortNameWith(DateTime date) {
        int monthIndex = date.getMonthOfYear();
        return KPTApplication.getAppContext().getResources().getStringArray(R.array.gregorianMonthShortNames)[monthIndex - 1];
    }

    /**
     * Converts each decimal digit to a glyph from a 10-entry resource array; for example, 1445
     * becomes glyphs[1] glyphs[4] glyphs[4] glyphs[5]. Input must be non-negative, because a '-'
     * sign would reach Integer.parseInt and throw NumberFormatException.
     */
    private String parseNumber(int num){
        String numStr = (num + "");
        String[] numeralGlyphs;
        // Only the English numeral index selects Latin digits; any other value uses the Arabic
        // array.
        if(Settings.sharedManager().getLanguageNumeral() == ELanguage.getIndex(ELanguage.ENGLISH)){
            numeralGlyphs= KPTApplication.getAppContext().getResources().getStringArray(R.array.numbers_10_en);
        }else {
            numeralGlyphs = KPTApplication.getAppContext().getResources().getStringArray(R.array.numbers_10_ar);
        }
        String numString = "";
        for(int i = 0 ; i < numStr.length() ; i++){
            int currentNum = Integer.parseInt("" + numStr.charAt(i));
            if(currentNum == 0){
                numString += numeralGlyphs[0];
            }else {
                numString += numeralGlyphs[currentNum];
            }
        }
        return numString;
    }

    public DateTime date() {
        return date;
    }
}
