package com.selbero.azimov.util.alert;

/**
 * Builds and shows a message anchored to a screen (a snackbar).
 */
public interface IActionableAlertBuilder extends IAlertBuilder {
}
