package com.pritelor.beacon.debug

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.pritelor.beacon.BeaconComponent
import com.pritelor.core.model.Product
import com.selbero.azimov.R
import com.selbero.azimov.fragments.AzimovFragmentImpl
import com.selbero.azimov.helper.DangerousPermissionHelper
import com.selbero.azimov.model.userData.FootFallTracking
import com.selbero.azimov.util.Util

/**
 * The state of the beacon feature (`/beacon_debug_status`): whether it is on, its service, the location permission,
 * the venues in range and the foot-fall tracking
 */
class BeaconStatusFragment : AzimovFragmentImpl() {

    private val beaconComponent = Product.getInstance().getAppComponent(BeaconComponent::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val scrollView = ScrollView(requireContext())
        val padding = Util.dpToPixel(8)
        scrollView.setPadding(padding, padding, padding, padding)
        val list = LinearLayout(requireContext())
        list.orientation = LinearLayout.VERTICAL
        scrollView.addView(list)

        val manager = beaconComponent.beaconDelegateManager
        val location = DangerousPermissionHelper(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        addHeader(inflater, list, "Beacons")
        addItem(inflater, list, "Beacon feature", onOff(manager.isFeatureEnabled))
        addItem(inflater, list, "Beacon service available", yesNo(manager.hasAvailableService()))
        addItem(inflater, list, "Location permission", yesNo(location.isLocationPermissionEnabledByUser))
        addItem(inflater, list, "Venues in range", beaconComponent.beaconHelper.venues.joinToString { it.name() })

        addHeader(inflater, list, "Foot-fall tracking")
        addItem(inflater, list, "Tracking", onOff(FootFallTracking.isEnabled()))
        addItem(inflater, list, "Stored visits", FootFallTracking.getAll().size.toString())
        return scrollView
    }

    private fun onOff(on: Boolean) = if (on) "On" else "Off"

    private fun yesNo(yes: Boolean) = if (yes) "Yes" else "No"

    private fun addHeader(inflater: LayoutInflater, list: LinearLayout, title: String) {
        val header = inflater.inflate(R.layout.beacon_status_header, list, false) as TextView
        header.text = title
        list.addView(header)
    }

    private fun addItem(inflater: LayoutInflater, list: LinearLayout, title: String, status: String) {
        val item = inflater.inflate(R.layout.beacon_status_item, list, false)
        item.findViewById<TextView>(R.id.title).text = title
        item.findViewById<TextView>(R.id.status).text = status
        list.addView(item)
    }
}
