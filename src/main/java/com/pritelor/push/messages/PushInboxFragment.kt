package com.pritelor.push.messages

import androidx.fragment.app.Fragment

/**
 * The push inbox screen
 */
open class PushInboxFragment : Fragment()
