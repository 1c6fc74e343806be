/*
 * Runs the qibla screen by hosting a Compose page bound to a single QiblaViewModel, which the
 * sensor listener and the location callback also write to. When the view is created, it either
 * asks the user to turn location services on or requests location permission. Once fine or coarse
 * permission is held, either the permission result or onResume starts location fixes and sensor
 * updates. onPause stops both, so they run only while the fragment is resumed.
 */
package com.DradaRo.qibla.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.DradaRo.KPTMainActivity
import com.DradaRo.R
import com.DradaRo.qibla.logic.QiblaViewModel
import com.DradaRo.qibla.logic.SensorsEventListener
import com.DradaRo.qibla.view.QiblaPage
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

class QiblaFragment : Fragment() {

    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var qiblaViewModel = QiblaViewModel()
    /**
     * High-accuracy fixes with a 10000 ms update interval.
     */
    private val locationRequest = LocationRequest.Builder(
        Priority.PRIORITY_HIGH_ACCURACY, 10000
    ).build()
    /**
     * Shares the fragment's view model instance, so heading and accuracy written by the sensors
     * reach the same state the Compose page reads.
     */
    private val sensorListener = SensorsEventListener(qiblaViewModel)
    /**
     * Registered as a field initializer so it exists before the fragment is created, which the
     * Activity Result API requires.
     */
    private val locationPermissionRequest = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        when {
            // Either precise or approximate permission is enough to start updates.
            permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) ||
                    permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false) ->
                locationStateSetup()

            else -> {
                // Leaving this false makes the view model report a 0.0 degree and "--" for the
                // cardinal direction.
                qiblaViewModel.locationPermissionGranted = false
            }
        }
    }
    private val locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Each location in the batch overwrites the previous one, so the last entry of the
            // batch is what remains.
            for (location in locationResult.locations) {
                qiblaViewModel.userLocationState = location
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The client is null when no activity is attached; every later use goes through a safe
        // call, so those calls then do nothing.
        fusedLocationClient = activity?.let { LocationServices.getFusedLocationProviderClient(it) }

        // track the screen view
        (activity as KPTMainActivity).analyticsManager?.trackScreenView(activity as Activity, getString(R.string.qiblaScreen), javaClass.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_qibla, container, false)
    }

    @RequiresApi(Build.VERSION_CODES.S)
    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as KPTMainActivity).setWindowBackground(KPTMainActivity.currentPrayer)

        // QiblaPage receives the view model, so writes to its Compose state from the sensors or
        // location cause recomposition.
        view.findViewById<ComposeView>(R.id.bottom_layout).setContent {
            QiblaPage(model = qiblaViewModel)
        }
        // Only checks and asks here; the actual updates start in the permission callback or in
        // onResume.
        locationPermissionSetup()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the permission dialog or the settings
        // screen. Without permission it does nothing.
        locationStateSetup()
    }

    override fun onPause() {
        super.onPause()
        activity?.let { sensorListener.unregisterSensorListener(it) }
        // Pairs with onResume so sensors and location updates are not left running while the
        // screen is hidden.
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    private fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either the GPS or the network provider being enabled counts as location being available.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private fun requestLocationEnabled(context: Context) {
        val builder = AlertDialog.Builder(context)

        builder.setTitle(getString(R.string.location_services_disabled))

        builder.setMessage(getString(R.string.please_enable_location_services_to_use_this_feature))

        // Opens the system location settings. The next onResume then retries starting updates.
        builder.setPositiveButton(getString(R.string.ok)) { dialog, which ->
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }

        builder.setNegativeButton(getString(R.string.close)) { dialog, which ->
        }

        val dialog = builder.create()
        dialog.show()
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun locationPermissionSetup() {
        // When location services are off, no permission is requested and only the dialog is shown.
        // When they are on and neither permission is held, both are requested. When one is already
        // granted, nothing happens here.
        if (activity?.let { isLocationEnabled(it) } == true) {
            if (activity?.let {
                    ActivityCompat.checkSelfPermission(
                        it,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                } != PackageManager.PERMISSION_GRANTED && activity?.let {
                    ActivityCompat.checkSelfPermission(
                        it,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                } != PackageManager.PERMISSION_GRANTED
            ) {
                locationPermissionRequest.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            }
        }else if (activity != null){
            requestLocationEnabled(activity!!)
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun locationStateSetup() {
        if (activity?.let {
                ActivityCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            } == PackageManager.PERMISSION_GRANTED ||
            activity?.let {
                ActivityCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            } == PackageManager.PERMISSION_GRANTED
        ) {
            qiblaViewModel.locationPermissionGranted = true
            // The cached last location gives an immediate value before the first periodic fix. It
            // is null when no fix is cached, and the current location is then kept.
            fusedLocationClient?.lastLocation?.addOnSuccessListener { location: Location? ->
                if (location != null) qiblaViewModel.userLocationState = location
            }
            fusedLocationClient?.requestLocationUpdates(locationRequest, locationCallback, null)
            // Sensors are registered only after permission is confirmed, so heading updates depend
            // on location access as well.
            activity?.let { sensorListener.registerSensorListener(it) }
        }
    }

}
