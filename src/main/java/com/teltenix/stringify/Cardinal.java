package com.teltenix.stringify;

/**
 * The eight compass points, clockwise from north; sector i spans 45° centred on i * 45°.
 */
public enum Cardinal {
    N, NE, E, SE, S, SW, W, NW;

    public static Cardinal getCardinal(int sector) {
        return values()[sector];
    }
}
