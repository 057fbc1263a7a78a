package com.selbero.azimov.fragments;

/**
 * The list of indexes (exhibitors, speakers...).
 */
public class IndexList_Fragment extends Azimov_F {
}
