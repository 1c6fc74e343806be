/*
 * A named place with a country and a longitude/latitude pair, convertible to an Android Location
 * or a Maps LatLng. isEqual compares cities by their formatted coordinates, and name() falls back
 * to the country when the city name is null or empty.
 */
package com.ValreTra.Entity.Location;

import android.location.Location;
import android.location.LocationManager;

import com.lanridor.AppManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

public class MCCity {

    public String name;
    public String country;
    public double longitude, latitude;

    public static MCCity newCityWith(String name, String country, double longitude, double latitude) {
        return new MCCity(name, country, longitude, latitude);
    }

    public MCCity(String name, String country, double longitude, double latitude) {

        this.name = name;
        this.country = country;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public void updateNameAndCountry(String name, String country) {
        this.name = name;
        this.country = country;
    }

    public Location location() {
        // PASSIVE_PROVIDER only labels the Location; nothing is requested from the device.
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public boolean isEqual(Object object) {
        // Two cities are equal when their coordinates round to the same five decimals, e.g.
        // longitudes 47.123451 and 47.123454 both give 47.12345. Names and countries are ignored.
        return (object instanceof MCCity) ? ((MCCity)object).stringifyCoordinates().equals(this.stringifyCoordinates()) : false;
    }

    public LatLng coordinates() {
        return new LatLng(latitude, longitude);
    }

    public String stringifyCoordinates() {
        // Longitude comes first, and the app locale decides the decimal separator.
        return String.format(AppManager.appLocale(), "%.5f, %.5f", longitude, latitude);
    }

    public String description() {
        return this.name;
    }

    public String cellTitle(){
        return this.name;
    }

    public String name() {
        String name;
        if (this.name == null || this.name.equals("")) {
            name = country;
        }else{
            name = this.name;
        }
        return name;
    }



    public MCCity initWithGson(String json) {
        Gson gson = new Gson();
        MCCity mcCity = gson.fromJson(json, MCCity.class);
        return new MCCity(mcCity.name, mcCity.country, mcCity.longitude, mcCity.latitude);
    }

}
