package com.selbero.azimov.otto;

/**
 * Bus event: the work that follows opening a schedule database is finished.
 */
public class DbInitTaskedFinished {
}
