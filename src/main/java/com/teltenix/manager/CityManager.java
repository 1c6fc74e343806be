/*
 * Tracks the selected city in a static cache and persists it through StoreManager under kCityKey.
 * Each save broadcasts kCityObserverFlag locally. Country and city lists are parsed from the
 * countries.json asset. The first loadCurrentCity call reads storage, and if reading fails it
 * falls back to the default city and saves that. A raw location maps to the nearest listed city
 * within a distance threshold, or to the default city when none is close enough.
 */
package com.teltenix.manager;

import android.content.Intent;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DradaRo.KPTApplication;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.teltenix.entity.City;
import com.teltenix.entity.Country;
import com.storez.StoreManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class CityManager {

	public static final String kCityKey = "CityKey";
	private static final String citiesJsonFileName = "countries.json";
    public static final String kCityObserverFlag = "kCityObserverFlag";
    
    /**
     * Cache set by saveCity and changeCityUsingRawLocation, and filled from storage on the first
     * loadCurrentCity call.
     */
    private static City current_city;

	public static ArrayList<Country> loadCountries() {
		try {
			// Returns null when the asset fails to parse, so callers must handle a null list.
			return Country.Companion.fromJson(new JSONArray(StoreManager.loadJSONFromAsset(CityManager.citiesJsonFileName)));

		} catch (JSONException e) {
			FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
		}

		return null;
	}

	public static void saveCity(City city) {
		try {
            // The cache is updated before the write. If writeObject throws, memory holds the new
            // city but no broadcast is sent.
            current_city = city;
			StoreManager.writeObject(KPTApplication.getAppContext(), kCityKey, city);
            LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(new Intent(kCityObserverFlag));
		} catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
		}
	}

	public static City loadCurrentCity() {

        if (current_city == null)
            current_city = loadSavedCity();

        return current_city;
    }

	/**
	 * Reads the stored city; falls back to the default city and stores it when reading fails.
	 */
	public static City loadSavedCity() {
		City city;

		try {
			city = (City) StoreManager.readObject(KPTApplication.getAppContext(), kCityKey);
		} catch (IOException | ClassNotFoundException e) {
			city = City.getDefaultCity();
			// Saving the fallback also sets the cache and broadcasts the change.
			CityManager.saveCity(city);
            FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
		}

		return city;
    }

	public static void changeCityUsingRawLocation(Location location) {
		// Either branch goes through saveCity, which replaces this null with the default city in
		// the cache.
		CityManager.current_city = cityNearLocation(location);

		if (current_city == null)
			CityManager.saveCity(City.getDefaultCity());
		else
			CityManager.saveCity(current_city);
	}

	public static City cityNearLocation(Location location) {
		try {
			// The full country asset is parsed again on every call. An empty list leaves
			// min_distance at Float.MAX_VALUE and returns null.
			ArrayList<Country> countries = Country.Companion.fromJson(new JSONArray(StoreManager.loadJSONFromAsset(CityManager.citiesJsonFileName)));
			ArrayList<City> cities = new ArrayList<>();
			for (Country country : countries) {
				cities.addAll(country.getCities());
			}
			City nearest_city = null;

			LatLng current_location = new LatLng(location.getLatitude(), location.getLongitude());

			float distance, min_distance = Float.MAX_VALUE;

			for (City city : cities) {
				// Rough distance in degrees, with the latitude difference halved
				distance = (float) Math.sqrt(Math.pow(city.longitude - current_location.longitude, 2) + Math.pow((city.latitude - current_location.latitude) / 2, 2));
				// A strict comparison keeps the first of several equally distant cities. Example:
				// a city 0.2 east and 0.4 north gives sqrt(0.04 + 0.04) ≈ 0.283, which is under
				// 0.3 and accepted.
				if (distance < min_distance) {
					nearest_city = city;
					min_distance = distance;
				}
			}
			// No known city close enough
			if (min_distance > 0.3F)
				return null;

			return nearest_city;

		} catch (JSONException e) {
			FirebaseCrashlytics.getInstance().log(Objects.requireNonNull(e.getMessage()));
		}

		return null;
	}

}
