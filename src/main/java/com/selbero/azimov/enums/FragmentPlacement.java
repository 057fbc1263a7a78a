package com.selbero.azimov.enums;

/**
 * Where a fragment goes on a tablet's dual pane: the master (list) or the slave (detail) pane
 */
public enum FragmentPlacement {
    MASTER,
    SLAVE
}
