package com.google.android.gms.location;

/*
 * Stand-in for Google Play services' fused location provider, whose real client needs the Google Play
 * services app (a host program this machine lacks). It hands on to the platform LocationManager.
 */

import android.location.Location;

import java.util.List;

public final class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
