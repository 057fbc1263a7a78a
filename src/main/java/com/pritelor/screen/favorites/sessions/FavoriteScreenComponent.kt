package com.pritelor.screen.favorites.sessions

import com.pritelor.screen.ScreenComponent

/**
 * The favorite sessions [ScreenComponent]
 */
interface FavoriteScreenComponent : ScreenComponent
