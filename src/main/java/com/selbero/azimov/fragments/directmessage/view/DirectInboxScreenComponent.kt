/*
 * Screen contract that adds the factory building the direct inbox view model.
 */
package com.selbero.azimov.fragments.directmessage.view

import com.pritelor.mvi.model.MviViewModelFactory
import com.pritelor.screen.ScreenComponent

interface DirectInboxScreenComponent : ScreenComponent {

    val directInboxViewModelFactory: MviViewModelFactory
}
