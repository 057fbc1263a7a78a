package com.pritelor.screen.tos

import androidx.fragment.app.Fragment

/**
 * The terms of service screen
 */
class TosFragment : Fragment()
