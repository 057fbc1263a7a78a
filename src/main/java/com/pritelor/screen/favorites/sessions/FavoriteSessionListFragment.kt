package com.pritelor.screen.favorites.sessions

import androidx.fragment.app.Fragment

/**
 * The list of favorite sessions
 */
class FavoriteSessionListFragment : Fragment()
