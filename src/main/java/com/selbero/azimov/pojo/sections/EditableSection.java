package com.selbero.azimov.pojo.sections;

import java.util.Map;

/**
 * A detail section whose values the user edits, as for the attendee's own profile.
 */
public interface EditableSection {

    /**
     * @return the edited values by profile key
     */
    Map<? extends String, ? extends String> getEditMap();
}
