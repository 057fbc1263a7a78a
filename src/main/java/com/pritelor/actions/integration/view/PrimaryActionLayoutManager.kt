/*
 * Lays out a row of action views with one primary action at one edge and several icon actions at
 * the other, sending icons that don't fit behind an overflow view. The manager turns a map of
 * action models into recycled ActionViews, adding them as children in a fixed order: primary views
 * first, then icon views, then the overflow view last. It records each type's child index so later
 * updates touch only one view. The nested delegate uses that order and a bit-flag tag on each
 * child to pick a width and visibility during measure, then places the views during layout.
 */
package com.pritelor.actions.integration.view

import android.util.Size
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.MarginLayoutParams
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.actions.api.ActionViewStyle
import com.pritelor.actions.runtime.R

class PrimaryActionLayoutManager(
    private val primaryActions: Set<ActionType>,
    private val iconActions: Set<ActionType>,
    private val maxIconCount: Int = 3
) : ActionLayoutManager {

    /**
     * Each view gets a listener that reads this property when clicked, so assigning a new handler
     * later also affects views already shown.
     */
    override var onClick: (ActionModel) -> Unit = {}
    /**
     * A non-null row clears all state and removes the row's children before a new delegate is
     * built for it. Assigning null changes only the field and leaves the delegate and state as
     * they were.
     */
    override var actionViewRow: ActionViewRow? = null
        set(value) {
            field = value
            if (value != null) {
                reset(value)
                delegate = LayoutManagerDelegate(value, maxIconCount)
            }
        }
    /**
     * Receives true when a measure pass yields a 0x0 size. It is called only when that result
     * differs from the last one reported.
     */
    override var onIsEmptyChanged: ((Boolean) -> Unit)? = null

    private var delegate: LayoutManagerDelegate? = null
    /**
     * The key set of the last fully built actions map. While it is empty, the next setActions call
     * always does a full rebuild.
     */
    private var actionsSignature: Set<ActionType> = emptySet()
    /**
     * A null value means the next measure pass reports its result, whatever it is, because a
     * Boolean never equals null.
     */
    private var isEmpty: Boolean? = null
    /**
     * Each configured primary type is always present as a key, with null when it has no current
     * model. containsKey therefore tells configured types apart, and iteration follows the order
     * of the constructor set.
     */
    private val primaryActionsValues: MutableMap<ActionType, ActionModel?> = mutableMapOf()
    /**
     * Maps a type to its child index in the row. Indices match child order because views are added
     * in the same sequence as they are numbered here.
     */
    private val primaryActionsPositions: MutableMap<ActionType, Int> = mutableMapOf()
    private val iconActionsValues: MutableMap<ActionType, ActionModel?> = mutableMapOf()
    private val iconActionsPositions: MutableMap<ActionType, Int> = mutableMapOf()
    /**
     * Reverse of iconActionsPositions, from child index to icon type, used to map hidden children
     * back to models.
     */
    private val iconActionsIndexed: MutableMap<Int, ActionType> = mutableMapOf()


    /**
     * Seeds the maps so the first rebuild numbers types in the iteration order of the constructor
     * sets.
     */
    init {
        for (action in primaryActions) {
            primaryActionsValues[action] = null
        }
        for (action in iconActions) {
            iconActionsValues[action] = null
        }
    }

    /**
     * Types that are in neither configured set are ignored in both paths. An empty map always
     * takes the rebuild path, because the stored signature then stays empty.
     */
    override fun setActions(recycler: ActionViewRecycler, actions: Map<ActionType, ActionModel>) {
        isEmpty = null
        // Short-circuit: if signature matches, update only changed views
        val incomingSignature = actions.keys
        // A matching key set means the children already match these types, so only models that
        // differ (by equals) are rebound in place.
        if (
            actionsSignature.isNotEmpty() &&
            incomingSignature == actionsSignature
        ) {
            // Update views for changed actions
            for ((type, action) in actions) {
                when {
                    primaryActionsValues.containsKey(type) -> {
                        if (primaryActionsValues[type] != action) {
                            primaryActionsValues[type] = action
                            updateAction(recycler, action)
                        }
                    }

                    iconActionsValues.containsKey(type) -> {
                        if (iconActionsValues[type] != action) {
                            iconActionsValues[type] = action
                            updateAction(recycler, action)
                        }
                    }
                }
            }
            return
        } else {
            // Full rebuild: signature changed
            actionsSignature = incomingSignature
            // Clears the values but keeps the keys, so the configured order is preserved for
            // numbering.
            for (type in primaryActions) {
                primaryActionsValues[type] = null
            }
            for (type in iconActions) {
                iconActionsValues[type] = null
            }
            primaryActionsPositions.clear()
            iconActionsPositions.clear()
            iconActionsIndexed.clear()
            // Numbers primary types from 0, then continues the count for icons. For example, with
            // two primary models and three icon models present, the primaries get 0 and 1, the
            // icons get 2, 3 and 4, and the overflow view ends up at child 5.
            var pos = 0
            for (type in primaryActionsValues.keys) {
                actions[type]?.let { action ->
                    primaryActionsValues[action.type] = action
                    primaryActionsPositions[type] = pos++
                }
            }
            // Icons are numbered only when a model is present, so a missing icon type leaves no
            // gap in the indices.
            for (type in iconActionsValues.keys) {
                actions[type]?.let { action ->
                    iconActionsValues[action.type] = action
                    iconActionsPositions[type] = pos
                    iconActionsIndexed[pos++] = type
                }
            }
            // Without a delegate (no row set yet), the maps are updated but no views are created.
            delegate?.let { delegate ->
                val primaryActions = primaryActionsValues.values
                    .filterNotNull()
                    .map { getView(recycler, style = ActionViewStyle.Small, it) }
                val iconActions = iconActionsValues.values
                    .filterNotNull()
                    .map { getView(recycler, style = ActionViewStyle.Icon, it) }
                delegate.setActionViews(
                    primaryActions = primaryActions,
                    iconActions = iconActions
                )
            }
        }
    }

    /**
     * Primary types are checked first. A type in neither map is silently ignored.
     */
    override fun updateAction(recycler: ActionViewRecycler, action: ActionModel) {
        val pos = primaryActionsPositions[action.type]
        // Clearing the cached state makes the next measure report emptiness again, since rebinding
        // may have changed whether views are empty.
        isEmpty = null
        if (pos != null) {
            delegate?.updateActionView(
                recycler = recycler,
                index = pos,
                style = ActionViewStyle.Small,
                action = action
            )
        } else {
            iconActionsPositions[action.type]?.let { pos ->
                delegate?.updateActionView(
                    recycler = recycler,
                    index = pos,
                    style = ActionViewStyle.Icon,
                    action = action
                )
            }
        }
    }

    /**
     * Returns the models of icon views that the last measure pass hid for lack of room. It relies
     * on the child indices recorded during the last rebuild.
     */
    override fun getOverflownActions(): List<ActionModel> {
        val actionLayout = actionViewRow ?: return emptyList()
        val actions = mutableListOf<ActionModel>()
        for (i in 0 until actionLayout.childCount) {
            actionLayout.getChildAt(i)
                .let { it as? ActionView }
                ?.takeIf {
                    // Empty views are also set to GONE during measure, so they are excluded here.
                    // Primary and overflow children never match, because iconActionsIndexed holds
                    // only icon indices.
                    !it.isEmpty && it.visibility == View.GONE
                }
                ?.let { iconActionsIndexed[i] }
                ?.let { iconActionsValues[it] }
                ?.let(actions::add)
        }
        return actions
    }

    override fun onMeasure(
        parentView: ActionViewRow,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ): Size {
        // The icon count passed on is the number of entries in iconActionsValues, which includes
        // configured types that currently have no model.
        val sizeResult = delegate?.onMeasure(
            parentView,
            iconActionsValues.size,
            widthMeasureSpec,
            heightMeasureSpec,

            ) ?: Size(0, 0)
        // A missing delegate yields Size(0, 0), which is therefore reported as empty.
        val isEmpty = sizeResult.height == 0 && sizeResult.width == 0
        if (isEmpty != this.isEmpty) {
            this.isEmpty = isEmpty
            onIsEmptyChanged?.invoke(isEmpty)
        }
        return sizeResult
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        delegate?.onLayout(left, top, right, bottom)
    }

    /**
     * Children are collected before reset, because reset removes them from the row. They are then
     * handed back to the recycler.
     */
    override fun onDetached(recycler: ActionViewRecycler) {
        val view = actionViewRow ?: return
        val views = (0 until view.childCount).map { view.getChildAt(it) }
        reset(view)
        for (view in views) {
            recycler.recycleView(view)
        }
    }

    /**
     * Restores the same state as construction and detaches every child, including the overflow
     * view.
     */
    private fun reset(actionViewRow: ActionViewRow) {
        actionsSignature = emptySet()
        primaryActionsValues.clear()
        primaryActionsPositions.clear()
        for (action in primaryActions) {
            primaryActionsValues[action] = null
        }
        iconActionsValues.clear()
        iconActionsPositions.clear()
        iconActionsIndexed.clear()
        for (action in iconActions) {
            iconActionsValues[action] = null
        }
        actionViewRow.removeAllViews()
    }

    /**
     * Returns a recycled view configured for the given style.
     */
    private fun getView(
        recycler: ActionViewRecycler,
        style: ActionViewStyle,
        action: ActionModel
    ): ActionView {
        return recycler.getActionView(style, action).apply {
            actionOnClickListener = { onClick(it) }
        }
    }

    /**
     * Performs the measuring and layout for the row, working from the child order and tags set by
     * setActionViews.
     */
    private class LayoutManagerDelegate(
        private val actionViewRow: ActionViewRow,
        private val maxIconCount: Int
    ) {
        private val iconActionWidth: Int
        private val primaryActionWidth: Int
        private val overflowWidth: Int

        /**
         * The style widths are truncated to Int. Negative values are later treated as the
         * LayoutParams MATCH_PARENT or WRAP_CONTENT sentinels.
         */
        init {
            val styleable = actionViewRow.styleable
            iconActionWidth = styleable.iconStyle.width.toInt()
            primaryActionWidth = styleable.smallStyle.width.toInt()
            overflowWidth = styleable.overflowStyle.width.toInt()
        }


        /**
         * Every child starts GONE. onMeasure decides which ones become visible.
         */
        fun setActionViews(
            primaryActions: List<ActionView>,
            iconActions: List<ActionView>
        ) {
            actionViewRow.removeAllViews()
            primaryActions.forEach { actionView ->
                actionView.visibility = View.GONE
                actionView.setTag(R.id.action_layout_type_tag, PRIMARY)
                val params = LayoutParams(primaryActionWidth, LayoutParams.MATCH_PARENT)
                actionViewRow.addView(actionView, params)
            }
            iconActions.forEach { actionView ->
                actionView.visibility = View.GONE
                actionView.setTag(R.id.action_layout_type_tag, ICON)
                val params = LayoutParams(iconActionWidth, LayoutParams.MATCH_PARENT)
                actionViewRow.addView(actionView, params)
            }
            // The overflow view is added with default layout params and is always the last child,
            // which the measure loop relies on when it decides whether to show it.
            actionViewRow.overflowView.apply {
                visibility = View.GONE
                setTag(R.id.action_layout_type_tag, OVERFLOW)
                actionViewRow.addView(this)
            }
        }

        /**
         * The index is a child position taken from the manager's position maps. A child at that
         * index that isn't an ActionView is left untouched.
         */
        fun updateActionView(
            recycler: ActionViewRecycler,
            index: Int,
            style: ActionViewStyle,
            action: ActionModel
        ) {
            val actionView = actionViewRow.getChildAt(index) as? ActionView
                ?: return
            actionView.visibility = View.VISIBLE
            recycler.reuseView(style, action, actionView)
            // For any other style, the view has already been rebound but keeps its current layout
            // params.
            val width = when (style) {
                ActionViewStyle.Icon -> iconActionWidth
                ActionViewStyle.Small -> primaryActionWidth
                else -> return
            }
            actionView.layoutParams =
                LayoutParams(width, LayoutParams.MATCH_PARENT)
        }


        /**
         * Returns the summed width of the visible children and their tallest height, without the
         * row's padding.
         */
        fun onMeasure(
            parentView: ActionViewRow,
            iconActionCount: Int,
            widthMeasureSpec: Int,
            heightMeasureSpec: Int
        ): Size {
            // The overflow view is not counted, so a row that holds only the overflow view
            // measures as 0x0.
            val childCount = parentView.childCount - 1
            if (childCount <= 0) {
                return Size(0, 0)
            }
            val paddingStart = actionViewRow.paddingStart
            val paddingEnd = actionViewRow.paddingEnd
            val totalWrapContent = parentView.layoutParams.width == LayoutParams.WRAP_CONTENT
            val availableSpace =
                MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd
            // Room for the overflow view is reserved only when icon types exist.
            val overflowWith = if (iconActionCount > 0) overflowWidth else null
            val adjustedSpace = availableSpace - (overflowWith ?: 0)
            // When the fixed primary width doesn't fit, the primary falls back to MATCH_PARENT,
            // which is negative.
            val explicitPrimaryWith =
                if (primaryActionWidth <= adjustedSpace) primaryActionWidth else null
            val primaryWidth = explicitPrimaryWith ?: ViewGroup.LayoutParams.MATCH_PARENT
            // For example, a spec width of 400 with 16 padding on each side gives 368 available.
            // Reserving a 48 overflow leaves 320, and a 160 primary leaves 160 for icons.
            val effectiveIconSpace = adjustedSpace - primaryWidth
            val iconCount: Int
            val isIconOverflow: Boolean
            // A primary that must fill the row leaves no room for icons, so every icon goes to
            // overflow.
            if (primaryWidth == ViewGroup.LayoutParams.MATCH_PARENT && childCount > 1) {
                iconCount = 0
                isIconOverflow = true
            } else if (iconActionWidth > 0) {
                // Continuing the example above, with 48-wide icons this gives 160/48 = 3, capped
                // by maxIconCount. Five icon types then exceed 3 and set isIconOverflow.
                iconCount = if (totalWrapContent) {
                    maxIconCount
                } else {
                    minOf(maxIconCount, effectiveIconSpace / iconActionWidth)
                }
                isIconOverflow = iconActionCount > iconCount
            } else if (iconActionWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                // An icon that fills the row allows only one icon.
                iconCount = 1
                isIconOverflow = iconActionCount > iconCount
            } else {
                // This covers WRAP_CONTENT or zero icon widths, where the space is not divided.
                iconCount = maxIconCount
                isIconOverflow = iconActionCount > iconCount
            }
            var iconIndex = 0
            var overflow = false
            // Set when onCustomMeasuring has already measured the child, so the final step must
            // not measure it again with a fixed width.
            var measureNeeded = false
            var primaryAdded = false
            // Wrapped sizes (and MATCH_PARENT inside a wrapping row) are measured directly and
            // return the measured width. A fill width returns the reserved space when icons
            // overflow, or the whole given width otherwise. A fixed width returns the width
            // already stored in the view's params, not the value passed in.
            fun onCustomMeasuring(view: View, width: Int, iconSpace: Int, totalIconWidth: Int): Int {
                if ((totalWrapContent && width == ViewGroup.LayoutParams.MATCH_PARENT)
                    || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // This changes the child's params for later passes as well.
                    view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    measureChildBeforeLayout(
                        parentView, view, widthMeasureSpec, heightMeasureSpec
                    )
                    measureNeeded = true
                    return view.measuredWidth
                } else if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    if (isIconOverflow) {
                        return iconSpace
                    }
                    return totalIconWidth
                } else {
                    return view.layoutParams.width
                }
            }
            var calculatedWidth = 0
            var totalWidth = 0
            var maxHeight = 0
            // Children are visited in the order primary, icon, then overflow, so the overflow flag
            // is final by the time the overflow view is reached.
            for (i in 0 until parentView.childCount) {
                measureNeeded = false
                val view = parentView.getChildAt(i)
                // The tag is a bit set made from the companion flags. A child without an Int tag
                // matches none of them.
                val type = view.getTag(R.id.action_layout_type_tag).let { it as? Int }
                val isPrimary = type != null && type and PRIMARY == PRIMARY
                val isIcon = type != null && type and ICON == ICON
                val isOverflow = type != null && type and OVERFLOW == OVERFLOW
                // Once the row has overflowed, every later child except the overflow view is
                // hidden and left unmeasured.
                if (overflow && !isOverflow) {
                    view.visibility = View.GONE
                    continue
                }
                // Empty views are skipped before primaryAdded is set, so the first non-empty
                // primary becomes the one shown.
                if (view is ActionView && view.isEmpty) {
                    view.visibility = View.GONE
                    continue
                }
                // Primaries and any child that isn't an ActionView go on to be measured. Icons
                // also advance the 1-based iconIndex. Any other ActionView is hidden.
                if (view !is ActionView || isPrimary) {

                } else if (isIcon) {
                    iconIndex++
                } else {
                    view.visibility = View.GONE
                    continue
                }
                // A primary after the first, or an untagged child that isn't an ActionView, gets
                // width 0.
                val viewWidth = when {
                    isOverflow -> overflowWidth
                    isPrimary && !primaryAdded -> onCustomMeasuring(
                        view, primaryWidth, adjustedSpace, availableSpace
                    )
                    isIcon -> onCustomMeasuring(
                        view,
                        iconActionWidth,
                        effectiveIconSpace,
                        availableSpace - primaryWidth
                    )
                    else -> 0
                }
                // Negative sentinel widths are kept out of the running total.
                if (viewWidth > 0) {
                    calculatedWidth += viewWidth
                }
                // The flag is sticky. The icon that trips it is itself hidden by the next step.
                // For example, with iconCount 3 and isIconOverflow set, the fourth icon gets
                // iconIndex 4, which is greater than 3.
                overflow = overflow || when {
                    isOverflow -> overflow
                    isIconOverflow && iconIndex > iconCount -> true
                    !totalWrapContent
                            && calculatedWidth > availableSpace
                            && iconIndex < iconCount
                    -> true
                    else -> false
                }

                // Only the first primary is shown, and the overflow view is shown only when
                // something overflowed.
                view.visibility = when {
                    isPrimary && primaryAdded -> View.GONE
                    overflow && !isOverflow -> View.GONE
                    !overflow && isOverflow -> View.GONE
                    else -> View.VISIBLE
                }

                if (isPrimary && !primaryAdded) {
                    primaryAdded = true
                }
                if (view.visibility != View.GONE) {
                    // The computed width is written into the child's params before it is measured,
                    // so layout later reads this width.
                    if (!measureNeeded) {
                        view.layoutParams.width = viewWidth
                        measureChildBeforeLayout(parentView, view, widthMeasureSpec, heightMeasureSpec)
                    }
                    totalWidth += view.measuredWidth
                    maxHeight = maxOf(maxHeight, view.measuredHeight)
                }
            }
            return Size(totalWidth, maxHeight)
        }

        /**
         * The primary view is placed against one padded edge. Icons and the overflow view are
         * packed from the opposite edge inward in reverse child order, so the overflow view sits
         * at the outermost position.
         */
        fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
            val childCount = actionViewRow.childCount
            val paddingTop = actionViewRow.paddingTop
            val paddingBottom = actionViewRow.paddingBottom
            val paddingStart = actionViewRow.paddingStart
            val paddingEnd = actionViewRow.paddingEnd
            val height = bottom - top
            // This is the x of the right content edge in the row's own coordinates, not a padding
            // amount.
            val paddingRight = (right - left) - paddingEnd
            val isRtl = actionViewRow.layoutDirection == View.LAYOUT_DIRECTION_RTL
            // In LTR, packing starts at the right content edge. In RTL it starts at paddingStart
            // measured from the left.
            var currentRight = if (isRtl) paddingStart else paddingRight
            var currentLeft = currentRight
            var primaryCount = 0
            // Stops at the first visible primary. primaryCount then counts the primary-tagged
            // children up to and including that one.
            primary@ for (i in 0 until childCount) {
                val view = actionViewRow.getChildAt(i)
                    ?: return
                val viewType = view
                    .getTag(R.id.action_layout_type_tag)
                    .let { it as? Int }
                    ?: continue@primary
                val isPrimary = viewType and PRIMARY == PRIMARY
                if (isPrimary) {
                    primaryCount++
                }

                // The bottom coordinate is the height itself, not offset by paddingTop. A
                // MATCH_PARENT primary extends to the row height.
                if (view.visibility != View.GONE && isPrimary) {
                    val width = view.measuredWidth
                    val viewHeight = view.measuredHeight.let {
                        when (view.layoutParams.height) {
                            LayoutParams.WRAP_CONTENT -> it
                            LayoutParams.MATCH_PARENT -> height
                            else -> view.layoutParams.height
                        }
                    }
                    // In RTL the primary sits against the right content edge. Otherwise it starts
                    // at paddingStart.
                    if (isRtl) {
                        val left = paddingRight - width
                        view.layout(left, paddingTop, paddingRight, viewHeight)
                    } else {
                        val right = paddingStart + width
                        view.layout(paddingStart, paddingTop, right, viewHeight)
                    }

                    break
                }
            }
            // Icon and overflow views are placed from the end of the row towards the primary view
            icon@ for (i in childCount downTo primaryCount) {
                // The first index equals childCount, which is out of range, so getChildAt returns
                // null there and that index is skipped.
                val view = actionViewRow.getChildAt(i)
                    ?: continue@icon
                val viewType = view
                    .getTag(R.id.action_layout_type_tag)
                    .let { it as? Int }
                    ?: continue@icon
                // Primary children that this loop reaches match neither flag and are not
                // positioned here.
                val isIcon = viewType and ICON == ICON
                val isOverflow = viewType and OVERFLOW == OVERFLOW

                if (view.visibility != View.GONE && (isIcon || isOverflow)) {
                    val width = view.measuredWidth
                    val viewHeight = view.measuredHeight.let {
                        when (view.layoutParams.height) {
                            LayoutParams.WRAP_CONTENT -> it
                            LayoutParams.MATCH_PARENT -> height - paddingBottom
                            else -> view.layoutParams.height
                        }
                    }
                    // In LTR, currentRight moves left by each width while currentLeft trails as
                    // the right edge. For example, in a 400-wide row with paddingEnd 8, a 48
                    // overflow view lands at 344..392 and the next icon at 296..344.
                    if (isRtl) {
                        currentLeft += width
                        view.layout(currentRight, paddingTop, currentLeft, viewHeight)
                        currentRight += width
                    } else {
                        currentRight -= width
                        view.layout(currentRight, paddingTop, currentLeft, viewHeight)
                        currentLeft -= width
                    }
                }
            }
        }

        /**
         * Builds the child's specs from the parent's full specs minus the parent's padding, plus
         * margins when present, then measures. No width used by siblings is subtracted.
         */
        private fun measureChildBeforeLayout(
            parent: View,
            child: View,
            parentWidthMeasureSpec: Int,
            parentHeightMeasureSpec: Int,
        ) {
            val lp = child.layoutParams
            var childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(
                parentWidthMeasureSpec, parent.paddingLeft + parent.paddingRight, lp.width
            )
            var childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(
                parentHeightMeasureSpec, parent.paddingTop + parent.paddingBottom + 0,
                lp.height
            )
            // With margin params, these specs replace the padding-only specs computed above.
            if (lp is MarginLayoutParams) {
                childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(
                    parentWidthMeasureSpec,
                    parent.paddingLeft + parent.paddingRight + (lp.leftMargin + lp.rightMargin),
                    lp.width
                )
                childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(
                    parentHeightMeasureSpec,
                    parent.paddingTop + parent.paddingBottom + 0 + (lp.topMargin + lp.bottomMargin),
                    lp.height
                )
            }
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
        }
    }

    /**
     * These are distinct bits (1, 16, 256) stored in the layout type tag and tested with a bitwise
     * and.
     */
    companion object {
        private const val PRIMARY = 1
        private const val ICON = 1 shl 4
        private const val OVERFLOW = 1 shl 8
    }
}
