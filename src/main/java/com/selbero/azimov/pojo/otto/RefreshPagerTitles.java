package com.selbero.azimov.pojo.otto;

/**
 * Bus event: the titles of the pages of a tabbed screen may have changed and its tab strip should
 * show them again.
 */
public class RefreshPagerTitles {
}
