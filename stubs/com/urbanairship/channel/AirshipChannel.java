/*
 * Stand-in for Urban Airship's AirshipChannel (a push service, not rebuilt here): the device's channel with the
 * tags the app set on it.
 */
package com.urbanairship.channel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AirshipChannel {
    private final Set<String> tags = Collections.synchronizedSet(new HashSet<>());

    public Set<String> getTags() {
        synchronized (tags) {
            return new HashSet<>(tags);
        }
    }

    public TagEditor editTags() {
        return new TagEditor(tags);
    }
}
