/*
 * Hijri-backed calendar; each constructor converts to the Islamic chronology, so the getters and
 * formatting output Hijri values.
 */
package com.tellatec.entity;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;

public class CalendarHijri extends CalendarBase {

    public CalendarHijri(){
        super(new DateTime(IslamicChronology.getInstance()));
    }

    public CalendarHijri(DateTime date){
        super(date.withChronology(IslamicChronology.getInstance()));
    }

    /**
     * Returns a new calendar set to the current moment on each call.
     */
    public static synchronized CalendarHijri calendar(){
        return new CalendarHijri();
    }
}
