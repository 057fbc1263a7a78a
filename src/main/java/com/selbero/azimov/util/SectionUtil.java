package com.selbero.azimov.util;

import com.selbero.azimov.interfaces.DetailsSection;

/**
 * Helpers over detail sections
 */
public final class SectionUtil {

    private SectionUtil() {
    }

    /**
     * @return true if the section goes on the screen: it is attached, visible or hidden for now
     */
    public static boolean shouldAdd(DetailsSection section) {
        return section.getStatus() != DetailsSection.Status.NOT_ATTACHED;
    }
}
