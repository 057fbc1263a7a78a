package com.selbero.azimov.fragments;

/**
 * The list of venue categories.
 */
public class VenueCategoryList_Fragment extends Azimov_F {
}
