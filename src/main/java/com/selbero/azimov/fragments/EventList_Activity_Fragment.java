package com.selbero.azimov.fragments;

/**
 * The list of events.
 */
public class EventList_Activity_Fragment extends Azimov_F {
}
