package com.pritelor.core.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.Toast
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import io.reactivex.Observable

/**
 * Gets the user's location from the Google Play services location provider.
 */
class GoogleLocationHelper(context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val locationClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Emits the user's current location, then completes. When the device's location is off,
     * it shows [locationOffMessage] and completes without a location.
     * The caller must hold the location permission.
     */
    @SuppressLint("MissingPermission")
    fun getUserLocation(activity: Activity?, locationOffMessage: String): Observable<Location> =
        Observable.create { emitter ->
            if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
                activity?.let { Toast.makeText(it, locationOffMessage, Toast.LENGTH_LONG).show() }
                emitter.onComplete()
                return@create
            }
            locationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener { location ->
                    location?.let { emitter.onNext(it) }
                    emitter.onComplete()
                }
                .addOnFailureListener { emitter.tryOnError(it) }
        }
}
