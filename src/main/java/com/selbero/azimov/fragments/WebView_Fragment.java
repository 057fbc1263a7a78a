package com.selbero.azimov.fragments;

/**
 * Shows a web page or html content, in a screen or as a dialog.
 */
public class WebView_Fragment extends AzimovDialog_F {
}
