package com.google.android.gms.location;

/*
 * Stand-in for Google Play services' fused location provider, whose real client needs the Google Play
 * services app (a host program this machine lacks). It hands on to the platform LocationManager.
 */

public final class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
}
