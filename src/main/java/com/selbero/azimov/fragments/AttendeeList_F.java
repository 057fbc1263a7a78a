package com.selbero.azimov.fragments;

/**
 * The list of attendees.
 */
public class AttendeeList_F extends Azimov_F {
}
