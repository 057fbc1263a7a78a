package com.selbero.azimov.fragments

import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzx
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.lang.reflect.Proxy

/**
 * A GoogleMap for the tests: Google Play services' map does not run under Robolectric, so this one is made on a
 * delegate that keeps the markers the screen's code adds (and removes) instead of drawing them
 */
class FakeGoogleMap {

    /** The markers on the map, with the options they were added with */
    val markers = mutableListOf<Pair<Marker, MarkerOptions>>()

    val map = GoogleMap(proxy(IGoogleMapDelegate::class.java) { name, args ->
        when (name) {
            "addMarker" -> markerDelegate(args!![0] as MarkerOptions)
            "getCameraPosition" -> CameraPosition(LatLng(0.0, 0.0), 15f, 0f, 0f)
            "getUiSettings" -> proxy(IUiSettingsDelegate::class.java) { _, _ -> null }
            "getMaxZoomLevel" -> 21f
            "getMinZoomLevel" -> 2f
            else -> null
        }
    })

    /** The titles of the markers on the map */
    val titles get() = markers.map { it.second.title }

    fun marker(title: String) = markers.first { it.second.title == title }.first

    private fun markerDelegate(options: MarkerOptions): zzx {
        lateinit var delegate: zzx
        delegate = proxy(zzx::class.java) { name, args ->
            when (name) {
                "zzi" -> options.position
                "zzj" -> "m" + System.identityHashCode(options)
                "zzk" -> options.snippet
                "zzl" -> options.title
                "zzn" -> { markers.removeAll { it.second === options }; null }
                "zzC" -> args!![0] === delegate
                "zzg" -> System.identityHashCode(options)
                else -> null
            }
        }
        markers += Marker(delegate) to options
        return delegate
    }

    companion object {
        init {
            // camera moves are accepted and not drawn
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate::class.java) { _, _ -> ObjectWrapper.wrap(Any()) })
        }

        @Suppress("UNCHECKED_CAST")
        private fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>?) -> Any?): T =
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
                answer(method.name, args) ?: when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    java.lang.Float.TYPE -> 0f
                    java.lang.Integer.TYPE -> 0
                    java.lang.Double.TYPE -> 0.0
                    java.lang.Long.TYPE -> 0L
                    else -> null
                }
            } as T
    }
}
