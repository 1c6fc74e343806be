package com.google.android.gms.location;

/*
 * Stand-in for Google Play services' fused location provider, whose real client needs the Google Play
 * services app (a host program this machine lacks). It hands on to the platform LocationManager.
 */

public class LocationRequest {

    private final long intervalMillis;

    private LocationRequest(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public static final class Builder {
        private final long intervalMillis;

        // The priority only chooses among Play services' sources; every enabled provider is asked here.
        public Builder(int priority, long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public LocationRequest build() {
            return new LocationRequest(intervalMillis);
        }
    }
}
