package com.selbero.azimov.fragments;

/**
 * The list of the feedback forms to fill in.
 */
public class FeedbackList_F extends Azimov_F {
}
