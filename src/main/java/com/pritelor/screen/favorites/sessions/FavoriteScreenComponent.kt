package com.pritelor.screen.favorites.sessions

import androidx.lifecycle.ViewModel
import com.pritelor.mvi.model.MviViewModelFactory
import com.pritelor.screen.ScreenComponent

/**
 * The favorite sessions [ScreenComponent]
 */
interface FavoriteScreenComponent : ScreenComponent {

    /**
     * Makes the list's view model (set by the schedule's screen component)
     */
    var favoriteViewModel: () -> ViewModel

    val favoriteViewModelFactory: MviViewModelFactory
}
