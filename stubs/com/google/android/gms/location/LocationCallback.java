package com.google.android.gms.location;

/*
 * Stand-in for Google Play services' fused location provider, whose real client needs the Google Play
 * services app (a host program this machine lacks). It hands on to the platform LocationManager.
 */

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
