package com.selbero.azimov.fragments;

/**
 * Dialog listing the map regions, to choose the map shown.
 */
public class MapRegionsList_F extends AzimovDialog_F {
}
