package com.selbero.azimov.factories;

import com.selbero.azimov.interfaces.IFavoriteIconFactory;

/**
 * The default icons of the favorite buttons.
 */
public class FavoriteIconFactory implements IFavoriteIconFactory {
}
