/*
 * Maps the 12- and 24-hour formats to and from stored indices, 0 for FORMAT12 and 1 for FORMAT24;
 * any other integer throws a RuntimeException.
 */
package com.tellatec.entity;

public enum TimeFormat {
    FORMAT12,
    FORMAT24;

    public static TimeFormat getETimeFormat(int f){
        switch (f){
            case 0:
                return FORMAT12;
            case 1:
                return FORMAT24;
            default:
                throw new RuntimeException("ETimeFormat getETimeFormat");
        }
    }

    public static int getIndex(TimeFormat f){
        switch (f){
            case FORMAT12:
                return 0;
            case FORMAT24:
                return 1;
            default:
                throw new RuntimeException("ETimeFormat getIndex");
        }
    }
}
