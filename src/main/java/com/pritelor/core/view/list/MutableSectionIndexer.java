package com.pritelor.core.view.list;

import android.widget.SectionIndexer;

/**
 * A {@link SectionIndexer} of a list whose data of type T changes
 */
public interface MutableSectionIndexer<T> extends SectionIndexer {
}
