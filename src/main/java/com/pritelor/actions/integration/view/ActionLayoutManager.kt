/*
 * Defines the contract for measuring, laying out and updating ActionModel views inside an
 * ActionViewRow, with views drawn from an ActionViewRecycler. Implementations report clicks
 * through onClick and changes in emptiness through onIsEmptyChanged.
 */
package com.pritelor.actions.integration.view

import android.util.Size
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType

interface ActionLayoutManager {
    var actionViewRow: ActionViewRow?
    var onClick: (ActionModel) -> Unit
    /**
     * Nullable, so implementations must skip the call when no listener is set.
     */
    var onIsEmptyChanged: ((Boolean) -> Unit)?

    fun onLayout(
        changed: Boolean, left: Int,
        top: Int, right: Int, bottom: Int
    )

    fun updateAction(
        recycler: ActionViewRecycler,
        action: ActionModel
    )

    fun setActions(recycler: ActionViewRecycler, actions: Map<ActionType, ActionModel>)
    fun onMeasure(
        parentView: ActionViewRow,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ): Size

    fun onDetached(recycler: ActionViewRecycler)

    enum class Orientation { Vertical, Horizontal }
    /**
     * By default no actions count as overflown.
     */
    fun getOverflownActions(): List<ActionModel> {
        return emptyList()
    }
}
