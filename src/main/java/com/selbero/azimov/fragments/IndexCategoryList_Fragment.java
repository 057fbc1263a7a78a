package com.selbero.azimov.fragments;

/**
 * The list of index categories.
 */
public class IndexCategoryList_Fragment extends Azimov_F {
}
