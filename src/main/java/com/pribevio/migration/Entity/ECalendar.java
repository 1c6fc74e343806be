/*
 * Converts between the two calendar constants and the stored indexes 0 and 1, and both directions
 * throw RuntimeException on anything else.
 */
package com.pribevio.migration.Entity;

public enum ECalendar {

    GREGORIAN,
    HIJRI;

    /**
     * Input 0 gives GREGORIAN and 1 gives HIJRI; any other value, such as 2 or -1, throws.
     */
    public static ECalendar getECalendar(int input) {

        ECalendar calendar;
        switch (input) {

            case 0:
                calendar = GREGORIAN;
                break;
            case 1:
                calendar = HIJRI;
                break;
            default:
                throw new RuntimeException("ECalendar getECalendar");
        }
        return calendar;
    }

    /**
     * Inverse of getECalendar; a null argument throws NullPointerException at the switch.
     */
    public static int getIndex(ECalendar calendar) {

        int index;
        switch (calendar) {

            case GREGORIAN:
                index = 0;
                break;
            case HIJRI:
                index = 1;
                break;
            default:
                throw new RuntimeException("ECalendar getIndex");
        }
        return index;
    }
}
