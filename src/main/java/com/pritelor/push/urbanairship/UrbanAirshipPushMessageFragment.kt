package com.pritelor.push.urbanairship

import androidx.fragment.app.Fragment

/**
 * The screen of an Urban Airship push message
 */
open class UrbanAirshipPushMessageFragment : Fragment()
