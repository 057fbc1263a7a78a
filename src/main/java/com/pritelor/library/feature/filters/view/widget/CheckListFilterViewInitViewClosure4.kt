/*
 * Returns a new map with one id-to-flag pair added, its value replacing any existing entry.
 */
package com.pritelor.library.feature.filters.view.widget

internal object CheckListFilterViewInitViewClosure4 : (Map<String, Boolean>, Pair<String, Boolean>) -> Map<String, Boolean> {
    override fun invoke(previousState: Map<String, Boolean>, stateUpdate: Pair<String, Boolean>): Map<String, Boolean> {
        return previousState + mapOf(stateUpdate)
    }
}
