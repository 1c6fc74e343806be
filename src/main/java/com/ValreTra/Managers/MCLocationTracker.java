/*
 * Tracks the device location and compass heading and computes the qibla bearing. Location fixes
 * arrive through the LocationListener callbacks. The first fix, and any fix more than 3000 metres
 * from the current one, replaces currentLocation, notifies the registered observers and sends a
 * local broadcast; it is also saved as JSON so _requestUserLocation can restore it later. Heading
 * comes from the first orientation sensor once requestHeadingUpdates registers it, and each
 * reading is broadcast. Failures and denial are reported as local broadcasts, and the denied state
 * is also stored in default shared preferences.
 */
package com.ValreTra.Managers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.ValreTra.MCConst;
import com.ValreTra.Managers.SettingsManager.MCSettingsManager;
import com.DradaRo.KPTApplication;
import com.DradaRo.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class MCLocationTracker implements LocationListener, SensorEventListener
{

	/**
	 * Serves both as the preferences key for the saved JSON location and as the action of the
	 * location-changed broadcast.
	 */
	public static final String kLocationKey = "locationArchiveKey";
	public static final double kMCLocTrackerUndefinedAngle = -10000;
	public static final String kMCLocationTrackerUserInfo = "kMCLocationTrackerUserInfo";
	public static final String kMCLocationTrackerObject = "kMCLocationTrackerObject";

	public static final String kMCLocationTrackerCurrentHeadingObject = "kMCLocationTrackerCurrentHeadingObject";
	public static final String kMCLocationTrackerCurrentHeading = "kMCLocationTrackerCurrentHeading";

	public static final String nMCLocTrackerError = "MCLocTrackerError";

	/**
	 * Used as a broadcast action and as the preferences key of the denied flag.
	 */
	static public final String nMCLocTrackerDenied = "MCLocTrackerDenied";

	private List<PropertyChangeListener> currentLocationObservers = new ArrayList<PropertyChangeListener>();
	private Location currentLocation;
	private float currentHeading;
	private LocationManager _locationManager;
	private SensorManager _headingManager;
	private List<android.hardware.Sensor> sensors;

	public MCLocationTracker() {
		_locationManager = (LocationManager) KPTApplication.getAppContext().getSystemService(KPTApplication.getAppContext().LOCATION_SERVICE);
		_headingManager = (SensorManager) KPTApplication.getAppContext().getSystemService(KPTApplication.getAppContext().SENSOR_SERVICE);
		// Orientation sensors are listed once here; requestHeadingUpdates uses the first one.
		sensors = _headingManager.getSensorList(Sensor.TYPE_ORIENTATION);
		// With automatic location on, a saved fix is loaded and updates start as soon as the
		// tracker exists.
		if (MCSettingsManager.athanSettings().autoLocation())
			_requestUserLocation();
	}

	/**
	 * The object and property arguments are unused; every event has this tracker as source and
	 * "currentLocation" as property.
	 */
	private void notifyObserversOfCurrentLocation(Object object, String property,Object oldValue, Object newValue)
	{
		for (PropertyChangeListener observer : currentLocationObservers) {
			observer.propertyChange(new PropertyChangeEvent(this, "currentLocation", oldValue, newValue));
		}
	}

	/**
	 * Keys other than "currentLocation" are ignored, and adding the same listener twice makes it
	 * receive each event twice.
	 */
	public void addObserver(PropertyChangeListener newListener, String key)
	{
		if (key.equals("currentLocation"))
			currentLocationObservers.add(newListener);
	}

	public void removeObserver(PropertyChangeListener listener)
	{
		currentLocationObservers.remove(listener);
	}

	/**
	 * May still return null: a missing location only triggers a restore and an update request, and
	 * a live fix arrives later via onLocationChanged.
	 */
	public Location getCurrentLocation()
	{
		if(currentLocation==null)
			_requestUserLocation();
		return currentLocation;
	}


	public void requestUserLocationForcefully(boolean forcefully)
	{
		// Define the criteria how to select the location provider
		Criteria criteria = new Criteria();
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// With enabledOnly true, a null provider means no enabled provider fits.
		String provider = _locationManager.getBestProvider(criteria, true);

		// Passing forcefully as true bypasses the MCConst.LOCATION_ENABLED() check. No enabled
		// provider is reported as denied either way.
		if((!MCConst.LOCATION_ENABLED() && !forcefully) || provider == null)
		{
			Intent i = new Intent(nMCLocTrackerDenied);
			LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(i);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
			SharedPreferences.Editor ed=sharedPreferences.edit();
			ed.putBoolean(nMCLocTrackerDenied, true);
			ed.commit();
		}
		else
		{
			// minTime 0 and minDistance 3000 metres, so the provider reports only after a move of
			// about that size; the denied flag is then cleared.
			_locationManager.requestLocationUpdates(provider, 0, 3000, this);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
			SharedPreferences.Editor ed=sharedPreferences.edit();
			ed.putBoolean(nMCLocTrackerDenied, false);
			ed.commit();
		}
	}

	private void _requestUserLocation()
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
		Gson gson = new Gson();
		String json = sharedPreferences.getString(kLocationKey, "");
		Location savedLocation = gson.fromJson(json, Location.class);
		if(savedLocation!=null)
			currentLocation = savedLocation;
		// The request is never forced, so when LOCATION_ENABLED is off the denied broadcast is
		// sent while the restored location stays in use.
		requestUserLocationForcefully(false);
	}

	public void requestHeadingUpdates()
	{
		String error = null;

		// Checks run in order: location enabled, a known location, then an orientation sensor; the
		// first failure sets the message and nothing is registered.
		if(!MCConst.LOCATION_ENABLED())
			error = KPTApplication.getAppContext().getResources().getString(R.string.enableLocation);
		else if(currentLocation == null)
			error = KPTApplication.getAppContext().getResources().getString(R.string.error_qibla);
		else if(sensors.size() >0)
			_headingManager.registerListener(this, sensors.get(0),SensorManager.SENSOR_DELAY_GAME);
		else
			error = KPTApplication.getAppContext().getResources().getString(R.string.compassNotSupported);
		if(error!=null)
		{
			// The error broadcast is sent from a background task, with "heading" as the object and
			// the message as user info.
			new AsyncTask<String, Void, Void>() {

				@Override
				protected Void doInBackground(String... params)
				{
					Intent i = new Intent(nMCLocTrackerError);
					i.putExtra(kMCLocationTrackerObject, "heading");
					i.putExtra(kMCLocationTrackerUserInfo, params[0]);
					LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(i);
					return null;
				}

    	    }.execute(error);
		}

	}

	public void cancelHeadingUpdates()
	{
		_headingManager.unregisterListener(this);
	}

    /**
     * Initial great-circle bearing from the given point to the Kaaba, in degrees clockwise from
     * north, within the atan2 range of -180 to 180. For a point due south on the same longitude,
     * deltaLng is 0 and y is 0. x is then sin(latKaaba - latFrom), which is greater than 0, so the
     * result is 0, due north.
     */
    public double qiblaBearingFromLocation(LatLng coordinate) {
        double latFrom = toRadian(coordinate.latitude);
        double latKaaba = toRadian(MCConst.kKabaLatitude);
        double deltaLng = toRadian(MCConst.kKabaLongtitude - coordinate.longitude);

        double y = Math.sin(deltaLng) * Math.cos(latKaaba);
        double x = Math.cos(latFrom) * Math.sin(latKaaba) - Math.sin(latFrom) * Math.cos(latKaaba) * Math.cos(deltaLng);

        return toDegrees( Math.atan2(y,x));
    }

	public double qiblaBearing() {
		// currentLocation must be set: call getCurrentLocation or wait for a fix first.
		LatLng latLng = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
		return qiblaBearingFromLocation(latLng);
	}

	private double toRadian (double val)
	{
		// Multiplies by pi/180.
		return 	 val*0.017453292519943295769236907684886;
	}

	private double toDegrees (double val)
	{
		return 	 val * 180/Math.PI;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		if(currentLocation==null || currentLocation.distanceTo(location) > 3000)
		{
			// The old location is kept so observers receive both the replaced and the new
			// location.
			Location oldLocation = currentLocation;
			currentLocation = location;
			// A large move is broadcast, sent to the observers and saved as JSON.
			notifyObserversOfCurrentLocation(this, "currentLocation", oldLocation, location);
			LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(new Intent(kLocationKey));
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KPTApplication.getAppContext());
			SharedPreferences.Editor ed=sharedPreferences.edit();
			Gson gson = new Gson();
			String json = gson.toJson(location);
			ed.putString(kLocationKey, json);
			ed.commit();
		}
		// Fixes within 3000 metres of the current location are ignored.
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Out-of-service sends the denied broadcast and a toast but, unlike
		// requestUserLocationForcefully, does not write the denied flag.
		if(status==LocationProvider.OUT_OF_SERVICE)
		{
			Intent i = new Intent(nMCLocTrackerDenied);
			LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(i);
			Toast.makeText(KPTApplication.getAppContext(),
					KPTApplication.getAppContext().getResources().getString(R.string.enableLocation), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event){

		// Without a location the listener is removed, but this reading is still broadcast below.
		if(currentLocation==null)
		{
			cancelHeadingUpdates();
		}

		// For the orientation sensor, values[0] is the azimuth in degrees.
		currentHeading = event.values[0];
		Intent intent = new Intent(kMCLocationTrackerCurrentHeading);
		intent.putExtra(kMCLocationTrackerCurrentHeadingObject, currentHeading);
		LocalBroadcastManager.getInstance(KPTApplication.getAppContext()).sendBroadcast(intent);
	}
}
