package com.selbero.azimov.interfaces;

import android.view.View;

/**
 * An item of the favorites list.
 */
public interface FavoriteListItem {

    /**
     * @param convertView a row of the same kind to reuse, or null
     * @return the row of the item
     */
    View buildView(View convertView);
}
