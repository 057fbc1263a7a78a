package com.selbero.azimov.interfaces;

/**
 * Validates the access restrictions of the data objects.
 */
public interface AccessRestrictionValidator {
}
