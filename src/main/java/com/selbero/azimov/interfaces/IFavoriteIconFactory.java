package com.selbero.azimov.interfaces;

/**
 * Gives the icons of the favorite buttons.
 */
public interface IFavoriteIconFactory {
}
