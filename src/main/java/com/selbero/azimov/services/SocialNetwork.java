package com.selbero.azimov.services;

/**
 * The social networks an attendee photo or profile can be imported from. The profile import area
 * adds them.
 */
public enum SocialNetwork {
}
