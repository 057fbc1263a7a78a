package com.selbero.azimov.services;

/**
 * Registers the attendee to sessions, for the products with session registration
 * ({@link com.pritelor.core.model.Product#getRegistrationApi()}; the base product has none).
 */
public interface RegistrationApi {
}
