/*
 * Lists the three periods around a prayer that TimeLeftManager reports and maps each to an integer
 * code.
 */
package com.teltenix.entity;

public enum TimeState {
    ATHAN,
    EQAMA,
    PRAYER;

    /**
     * Codes run from 1 to 3, one above ordinal(); 0 or any other value throws RuntimeException.
     */
    public static TimeState getETimeState(int index) {
        switch (index) {
            case 1:
                return ATHAN;
            case 2:
                return EQAMA;
            case 3:
                return PRAYER;
            default:
                throw new RuntimeException("ETimeState getETimeState");
        }
    }

    public static int getIndex(TimeState timeState) {
        switch (timeState) {
            case ATHAN:
                return 1;
            case EQAMA:
                return 2;
            case PRAYER:
                return 3;
            default:
                throw new RuntimeException("ETimeState getIndex");
        }
    }
}
