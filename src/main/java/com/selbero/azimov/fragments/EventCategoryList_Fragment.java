package com.selbero.azimov.fragments;

/**
 * The list of event categories.
 */
public class EventCategoryList_Fragment extends Azimov_F {
}
