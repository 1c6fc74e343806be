/*
 * Holds a city's id, Arabic and English names, minute offset and coordinates, built directly or
 * from JSON with optional fields defaulted. The display helpers pick a name through AppManager's
 * language setting. qiblaDirection turns the great-circle bearing from the city to the fixed
 * KabaLatitude/KabaLongitude point into one of eight Cardinal sectors.
 */
package com.teltenix.entity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanridor.AppManager;
import com.teltenix.stringify.Cardinal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class City implements Serializable {

    public String id;
    public String nameAr;
    public String nameEn;
    public String prayerTimeTableId;
    /**
     * Offset in minutes; offsetTitle shows it in whole hours.
     */
    public int offset;
    public double longitude;
    public double latitude;

    private final double KabaLongitude = 39.826209;
    private final double KabaLatitude = 21.422495;


    public City(String id, String prayerTimeTableId, String nameAr, String nameEn, int offset, double longitude, double latitude) {
        this.id = id;
        this.nameAr = nameAr;
        this.nameEn = nameEn;
        this.prayerTimeTableId = prayerTimeTableId;
        this.offset = offset;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Requires id and a names object with ar and en. prayerTimeTableId defaults to id, offset to 0
     * and coordinates to 0. A JSONException is logged to Crashlytics and the method returns null
     * instead of throwing.
     */
    public static City fromJson(JSONObject jsonObject) {
        City city;
        try {
            String id = jsonObject.getString("id");

            JSONObject names = jsonObject.getJSONObject("names");
            String nameAr = names.getString("ar");
            String nameEn = names.getString("en");
            String prayerTimeTableId = id;
            if (jsonObject.has("prayerTimeTableId"))
                prayerTimeTableId = jsonObject.getString("prayerTimeTableId");

            int offset = 0;
            if (jsonObject.has("offset"))
                offset = jsonObject.getInt("offset");

            double lng = 0;
            double lat = 0;

            if (jsonObject.has("longitude"))
                lng = jsonObject.getDouble("longitude");
            if (jsonObject.has("latitude"))
                lat = jsonObject.getDouble("latitude");


            city = new City(id, prayerTimeTableId, nameAr, nameEn, offset, lng ,lat);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            city = null;
        }

        return city;
    }

    // Factory method to convert an array of JSON objects into a list of objects
    public static ArrayList<City> fromJson(JSONArray jsonObjects) {
        // Elements that are not objects or that fail to parse are logged or dropped, so the list
        // can be shorter than the array while keeping its order.
        ArrayList<City> cities = new ArrayList<City>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                City city = fromJson(jsonObjects.getJSONObject(i));
                if (city != null)
                    cities.add(city);
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
            }
        }

        return cities;
    }

    public String name(){
        return AppManager.isAppLangArabic() ? this.nameAr : this.nameEn;
    }

    public boolean isEqual(City city){
        // Compares ids only; a null argument throws NullPointerException.
        return this.id.equals(city.id);
    }

    public String offsetTitle(){
        // Integer division truncates toward zero. Offset 90 gives "Name (+1)", -30 gives just the
        // name, and -120 gives "Name (-2)", where the minus comes from the number itself.
        int hours = this.offset / 60;
        if (hours == 0) {
            return String.format("%s", this.name());
        } else {
            String format = hours > 0 ? "%s (+%s)" : "%s (%s)";
            return String.format(format, this.name(), hours);
        }
    }

    public Cardinal qiblaDirection() {
        double bearing = qiblaBearingFromLocation(this.longitude, this.latitude);
        // atan2 yields degrees in (-180, 180], so negatives are shifted into [0, 360) before the
        // bearing is turned into a fraction of a full turn.
        if(bearing <0){
            bearing += 360;
        }
        return direction(bearing / 360);
    }

    public double qiblaBearingFromLocation(double longitude, double latitude) {

        double longitudeDiff = KabaLongitude - longitude;
        double latitudeRad = toRadians(latitude);
        double KabaLatitudeRad = toRadians(KabaLatitude);
        double longitudeDiffRad = toRadians(longitudeDiff);


        // Initial great-circle bearing formula, with the city as start point and the Kaba
        // constants as destination; the result is degrees clockwise from north.
        double y = Math.sin(longitudeDiffRad) * Math.cos(KabaLatitudeRad);
        double x = Math.cos(latitudeRad) * Math.sin(KabaLatitudeRad) - Math.sin(latitudeRad) * Math.cos(KabaLatitudeRad) * Math.cos(longitudeDiffRad);
        return toDegrees(Math.atan2(y, x));
    }

    private double toDegrees(double val) {
        return val * 180.0d / Math.PI;
    }

    private double toRadians(double val) {
        return val * Math.PI / 180.0d;
    }

    private Cardinal direction(double direction) {
        // Subtracting 0.9375 and wrapping equals adding 1/16 mod 1, so the eight 45-degree sectors
        // are centred on multiples of 45 degrees. Example: bearing 350 gives 0.972, wrapped 0.035,
        // index 0; bearing 22.5 gives 0.0625, wrapped 0.125, index 1.
        double wrapped = direction - 0.9375;
        if (wrapped < 0)
            wrapped = wrapped + 1.0;
        return Cardinal.getCardinal((int) Math.floor(wrapped * 8.0));
    }

    public static City getDefaultCity() {
        return new City("kw-al-asimah", "kw-al-asimah", "العاصمة", "Al Asimah", 0, 47.982731, 29.379782);
    }

    public String getCountryIdFromPrayerTimeTableId(){
        // Returns the text before the first hyphen, e.g. kw for kw-al-asimah; an id with no hyphen
        // comes back whole.
        return prayerTimeTableId.split("-")[0];
    }


}
