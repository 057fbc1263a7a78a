/*
 * Stand-in for Urban Airship's TagEditor (a push service, not rebuilt here): tag changes applied together.
 */
package com.urbanairship.channel;

import java.util.HashSet;
import java.util.Set;

public class TagEditor {
    private final Set<String> tags;
    private final Set<String> added = new HashSet<>();
    private final Set<String> removed = new HashSet<>();

    TagEditor(Set<String> tags) {
        this.tags = tags;
    }

    public TagEditor addTag(String tag) {
        added.add(tag);
        removed.remove(tag);
        return this;
    }

    public TagEditor addTags(Set<String> tags) {
        for (String tag : tags) {
            addTag(tag);
        }
        return this;
    }

    public TagEditor removeTag(String tag) {
        removed.add(tag);
        added.remove(tag);
        return this;
    }

    public TagEditor removeTags(Set<String> tags) {
        for (String tag : tags) {
            removeTag(tag);
        }
        return this;
    }

    public void apply() {
        synchronized (tags) {
            tags.removeAll(removed);
            tags.addAll(added);
        }
    }
}
