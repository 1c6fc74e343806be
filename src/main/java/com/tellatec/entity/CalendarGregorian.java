/*
 * Gregorian-backed calendar; each constructor converts to the Gregorian chronology, so the field
 * getters return Gregorian year, month and day.
 */
package com.tellatec.entity;

import org.joda.time.DateTime;
import org.joda.time.chrono.GregorianChronology;

public class CalendarGregorian extends CalendarBase{

    public CalendarGregorian() {
        super(new DateTime(GregorianChronology.getInstance()));
    }

    public CalendarGregorian(DateTime date){
        super(date.withChronology(GregorianChronology.getInstance()));
    }

    /**
     * Returns a new calendar set to the current moment on each call.
     */
    public static synchronized CalendarGregorian calendar(){
        return new CalendarGregorian();
    }
}
