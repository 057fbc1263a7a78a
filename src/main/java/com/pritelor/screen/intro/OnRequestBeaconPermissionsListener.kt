package com.pritelor.screen.intro

/**
 * Asked by the bluetooth intro page to request the beacons' permissions (the pager does, in turn)
 */
fun interface OnRequestBeaconPermissionsListener {
    fun onRequestBeaconPermissions()
}
