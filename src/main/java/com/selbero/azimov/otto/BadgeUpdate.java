package com.selbero.azimov.otto;

/**
 * Bus event: the notification badge counts may have changed and should be refreshed.
 */
public class BadgeUpdate {
}
