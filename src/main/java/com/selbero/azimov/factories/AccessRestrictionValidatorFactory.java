package com.selbero.azimov.factories;

import com.selbero.azimov.interfaces.AccessRestrictionValidator;

/**
 * Gives the {@link AccessRestrictionValidator} of the app.
 */
public final class AccessRestrictionValidatorFactory {

    private AccessRestrictionValidatorFactory() {
    }

    /**
     * @return the validator
     */
    public static AccessRestrictionValidator getValidator() {
        return new AccessRestrictionValidator() {
        };
    }
}
