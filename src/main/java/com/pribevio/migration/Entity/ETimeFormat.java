/*
 * Converts between the 12-hour and 24-hour format constants and the stored indexes 0 and 1, and
 * both directions throw RuntimeException on anything else.
 */
package com.pribevio.migration.Entity;

public enum ETimeFormat {

    FORMAT12,
    FORMAT24;

    /**
     * Input 0 gives FORMAT12 and 1 gives FORMAT24; any other value throws.
     */
    public static ETimeFormat getETimeFormat(int input) {

        ETimeFormat format;
        switch (input) {

            case 0:
                format = FORMAT12;
                break;
            case 1:
                format = FORMAT24;
                break;
            default:
                throw new RuntimeException("ETimeFormat getETimeFormat");
        }
        return format;
    }

    /**
     * Inverse of getETimeFormat; a null argument throws NullPointerException at the switch.
     */
    public static int getIndex(ETimeFormat format) {

        int index;
        switch (format) {

            case FORMAT12:
                index = 0;
                break;
            case FORMAT24:
                index = 1;
                break;
            default:
                throw new RuntimeException("ETimeFormat getIndex");
        }
        return index;
    }
}
