package com.selbero.azimov.interfaces;

import java.util.Collection;

/**
 * Told when the picked tags change
 */
public interface TagObserver {

    /**
     * @param allTags the picked tags
     */
    void onTagUpdate(Collection<Tag> allTags);
}
