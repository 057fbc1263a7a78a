package com.pritelor.core.fragment.aroundme

import com.selbero.azimov.fragments.VenuesAroundMe_Fragment

/**
 * The "around me" tab of the attendee list: the venues of the beacons in range, with the beacon switch.
 */
open class AroundMeFragment : VenuesAroundMe_Fragment()
