package com.selbero.azimov.fragments;

/**
 * The list of the user's favorites.
 */
public class Favorites_List_F extends Azimov_F {
}
