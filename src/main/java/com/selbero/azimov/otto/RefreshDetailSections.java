package com.selbero.azimov.otto;

/**
 * Bus event: the sections of the detail screen should be rebuilt.
 */
public class RefreshDetailSections {
}
