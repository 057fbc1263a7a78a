package com.selbero.azimov.enums;

/**
 * The layout of a detail screen header
 */
public enum HeaderType {
    WIDE,
    WIDE_XL,
    CENTERED,
    /** the title only, without a picture */
    TITLE
}
