/*
 * Extends MCCity into a fixed set of places, one per EKuwaitCity value, each with a localized
 * name, a hard-coded coordinate and an integer offset. The constructor looks up name and
 * coordinates from the id, so an instance is fully defined by its id. Equality, name() and Gson
 * restoring also go by that id. kuwaitCities builds and caches one instance per id, while
 * kuwaitCityNearLocation returns a fresh instance for the nearest id within a distance cut-off.
 * cellTitle shows the name with the offset in parentheses.
 */
package com.ValreTra.Entity.Location;

import android.location.Location;

import com.ValreTra.Entity.Date.MCDate;
import com.ValreTra.MCConst;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MCCityKuwait extends MCCity {

    /**
     * Filled lazily by kuwaitCities, in EKuwaitCity declaration order, and shared by all callers.
     */
    static MCCityKuwait[] _kuwaitCities = null;
    private EKuwaitCity _cityID = null;

    /**
     * synchronized makes concurrent first calls build the array only once. Later calls return the
     * same array object, so a caller changing its elements affects everyone.
     */
    public static synchronized MCCityKuwait[] kuwaitCities() {
        if (MCCityKuwait._kuwaitCities == null) {
            ArrayList<MCCityKuwait> array = new ArrayList<MCCityKuwait>();
            for (EKuwaitCity id : EKuwaitCity.values()) {
                array.add(MCCityKuwait.newKuwaitCityWithCityID(id));
            }
            MCCityKuwait._kuwaitCities = array.toArray(new MCCityKuwait[array.size()]);
        }
        return MCCityKuwait._kuwaitCities;
    }

    public static MCCityKuwait kuwaitCityNearLocation(Location location) {
        LatLng user = new LatLng(location.getLatitude(), location.getLongitude());
        float minDistance = Float.MAX_VALUE;
        float distance;
        EKuwaitCity minCity = null;
        for (EKuwaitCity id : EKuwaitCity.values()) {
            LatLng cityCoordinate = coordinateFromID(id);
            // Plain distance in degrees with the latitude gap halved, so it counts half as much as
            // an equal longitude gap. Example: a user at latitude 29.38, longitude 48.3 is 0.317
            // from ASMA but about 0.033 from FELIKA (0.0109 in longitude, 0.0627/2 in latitude),
            // so FELIKA wins.
            distance = (float) Math.sqrt(Math.pow((cityCoordinate.longitude - user.longitude), 2) + Math.pow(((cityCoordinate.latitude - user.latitude) / 2), 2));
            // Strict < keeps the earlier id on a tie, in enum order.
            if (distance < minDistance) {
                minDistance = distance;
                minCity = id;
            }
        }
        // Beyond 0.3 the result is null: a user at latitude 29.1, longitude 46.0 is 0.667 from
        // SALMI, the nearest, so null is returned. A match is a new instance, not the cached one.
        return minDistance > 0.3F ? null : MCCityKuwait.newKuwaitCityWithCityID(minCity);
    }

    public static MCCityKuwait newKuwaitCityWithCityID(EKuwaitCity city) {
        return new MCCityKuwait(city);
    }

    public MCCityKuwait(EKuwaitCity city) {
        // super must be called first, so it gets 0, 0, and the coordinates from the table are set
        // just after.
        super(nameFromID(city), "Kuwait", 0, 0);
        LatLng coordinates = coordinateFromID(city);
        this.longitude = coordinates.longitude;
        this.latitude = coordinates.latitude;
        this._cityID = city;
    }


    public String stringifyOffset() {
        String offsetText;
        if (MCConst.APPLANGARABIC()) {
            // The Arabic branch puts U+202B, the right-to-left embedding character, right after
            // the opening parenthesis. Both branches prefix "+" when the offset is zero or
            // positive, so offset 2 gives "(+", then MCDate.stringifyNumber(2), then ")".
            offsetText = String.format("(\u202b%s%s)", this.offset() >= 0 ? "+" : "", MCDate.stringifyNumber(this.offset()));
        } else {
            offsetText = String.format("(%s%s)", this.offset() >= 0 ? "+" : "", MCDate.stringifyNumber(this.offset()));
        }
        return offsetText;
    }

    @Override
    public String cellTitle() {
        return String.format("%s %s", this.name, this.stringifyOffset());
    }

    @Override
    public boolean isEqual(Object object) {
        // Identity is the enum id alone, so a plain MCCity at the same coordinates does not match
        // here.
        return (object instanceof MCCityKuwait) && (((MCCityKuwait) object)._cityID == this._cityID);
    }

    public EKuwaitCity city() {
        return this._cityID;
    }

    @Override
    public MCCityKuwait initWithGson(String json) {
        Gson gson = new Gson();
        // Only _cityID is needed from the JSON; name and coordinates are rebuilt from it, so the
        // name follows the current resource language.
        MCCityKuwait mcCityKuwait = gson.fromJson(json, MCCityKuwait.class);
        return new MCCityKuwait(mcCityKuwait.city());
    }

    // [start] static system info
    public static String nameFromID(EKuwaitCity cityID) {
        String string;
        // Each id maps to the string resource of the same name; ids not listed return null.
        switch (cityID) {
            case WAFRA:
                string = KPTApplication.getAppContext().getResources().getString(R.string.WAFRA);
                break;
            case ABDILI:
                string = KPTApplication.getAppContext().getResources().getString(R.string.ABDILI);
                break;
            case NWESIB:
                string = KPTApplication.getAppContext().getResources().getString(R.string.NWESIB);
                break;
            case BOBYAN:
                string = KPTApplication.getAppContext().getResources().getString(R.string.BOBYAN);
                break;
            case GAROH:
                string = KPTApplication.getAppContext().getResources().getString(R.string.GAROH);
                break;
            case ASMA:
                string = KPTApplication.getAppContext().getResources().getString(R.string.ASMA);
                break;
            case FELIKA:
                string = KPTApplication.getAppContext().getResources().getString(R.string.FELIKA);
                break;
            case SALMI:
                string = KPTApplication.getAppContext().getResources().getString(R.string.SALMI);
                break;
            case JAHRA:
                string = KPTApplication.getAppContext().getResources().getString(R.string.JAHRA);
                break;
            case UMMRADM:
                string = KPTApplication.getAppContext().getResources().getString(R.string.UMMRADM);
                break;
            case AHMIDI:
                string = KPTApplication.getAppContext().getResources().getString(R.string.AHMIDI);
                break;
            case KUBAR:
                string = KPTApplication.getAppContext().getResources().getString(R.string.KUBAR);
                break;
            default:
                string = null;
                break;
        }
        return string;
    }

    public static LatLng coordinateFromID(EKuwaitCity cityID) {
        double latitude;
        double longitude;
        // Fixed latitude and longitude in degrees per id; ids not listed return null.
        switch (cityID) {
            case ABDILI:
                latitude = 30.023527;
                longitude = 47.704604;
                break;
            case AHMIDI:
                latitude = 28.826989;
                longitude = 48.001028;
                break;
            case ASMA:
                latitude = 29.379782;
                longitude = 47.982731;
                break;
            case BOBYAN:
                latitude = 29.780063;
                longitude = 48.199559;
                break;
            case FELIKA:
                latitude = 29.4427;
                longitude = 48.289136;
                break;
            case GAROH:
                latitude = 28.8167;
                longitude = 48.7667;
                break;
            case JAHRA:
                latitude = 29.3167;
                longitude = 47.6667;
                break;
            case KUBAR:
                latitude = 29.0667;
                longitude = 48.4833;
                break;
            case NWESIB:
                latitude = 28.5333;
                longitude = 48.3833;
                break;
            case SALMI:
                latitude = 29.1;
                longitude = 46.6667;
                break;
            case UMMRADM:
                latitude = 28.6833;
                longitude = 48.65;
                break;
            case WAFRA:
                latitude = 28.55;
                longitude = 48.05;
                break;
            default:
                return null;
        }
        return new LatLng(latitude, longitude);
    }

    public int offset() {
        int offset;
        // Each listed id maps to a fixed integer, and some ids share one (e.g. ABDILI and JAHRA
        // both give 2). An id not listed throws a RuntimeException instead of returning a default.
        switch (this._cityID) {
            case ABDILI:
            case JAHRA:
                offset = 2;
                break;
            case UMMRADM:
                offset = -3;
                break;
            case BOBYAN:
                offset = -1;
                break;
            case GAROH:
                offset = -3;
                break;
            case FELIKA:
            case KUBAR:
            case NWESIB:
                offset = -2;
                break;
            case SALMI:
                offset = 6;
                break;
            case AHMIDI:
            case ASMA:
            case WAFRA:
                offset = 0;
                break;
            default:
                throw new RuntimeException("MCCityKuwait offset");
        }
        return offset;
    }
    // [end] system info

    @Override
    public String name() {
        // Ignores the inherited name field and re-reads the localized resource on each call, so
        // unlike MCCity.name() it never falls back to the country.
        return MCCityKuwait.nameFromID(this.city());
    }

}
