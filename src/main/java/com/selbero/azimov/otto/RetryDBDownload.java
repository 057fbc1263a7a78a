package com.selbero.azimov.otto;

/**
 * Bus event: the user asks to try the failed database download again.
 */
public class RetryDBDownload {
}
