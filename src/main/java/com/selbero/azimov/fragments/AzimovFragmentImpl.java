package com.selbero.azimov.fragments;

/**
 * Base of the app's full screens, shown in the content pane of the main activity.
 */
public class AzimovFragmentImpl extends Azimov_F {
}
