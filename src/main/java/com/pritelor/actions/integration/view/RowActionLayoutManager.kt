/*
 * Keeps a row of action views in an ActionViewRow in step with a map of action models, and hands
 * measuring and layout to a horizontal or vertical delegate chosen from the orientation. Assigning
 * actionViewRow clears all state and builds the delegate, so it must happen before setActions, or
 * no views are added. setActions either refreshes only the changed models when the key set is
 * unchanged, or rebuilds the three lookup maps and the child views. onMeasure lets the delegate
 * hide actions that do not fit, showing the overflow view instead, and reports changes in
 * emptiness. getOverflownActions later maps the hidden children back to their models by child
 * index.
 */
package com.pritelor.actions.integration.view

import android.util.Size
import android.view.View
import android.view.ViewGroup
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.actions.api.ActionViewStyle
import com.pritelor.actions.runtime.R
import kotlin.math.max
import kotlin.math.min

/**
 * With the defaults, actions use the Icon style, are laid out horizontally without start
 * alignment, and are capped at 42 visible at once.
 */
internal class RowActionLayoutManager(
    private val style: ActionViewStyle = ActionViewStyle.Icon,
    private val orientation: ActionLayoutManager.Orientation = ActionLayoutManager.Orientation.Horizontal,
    private val alignStart: Boolean = false,
    private val maxActionCount: Int = 42,
) : ActionLayoutManager {

    /**
     * Stays null until a non-null row is assigned; until then setActions adds no views and
     * onMeasure returns Size(0, 0).
     */
    private var delegate: LayoutManagerDelegate? = null
    /**
     * Starts as null rather than false, so the first onMeasure always fires onIsEmptyChanged,
     * whether the row turns out empty or not; reset does not clear it.
     */
    private var isEmpty: Boolean? = null

    /**
     * Assigning null only clears the field; the maps and the delegate bound to the previous row
     * are left as they are.
     */
    override var actionViewRow: ActionViewRow? = null
        set(value) {
            field = value
            value?.also {
                reset(it)
                delegate = layoutManagerDelegate(it)
            }
        }
    override var onIsEmptyChanged: ((Boolean) -> Unit)? = null
    /**
     * getView wraps this property in a lambda that reads it at click time, so replacing it later
     * also reaches views that already exist.
     */
    override var onClick: (ActionModel) -> Unit = RowActionLayoutManagerOnClickClosure

    // ActionType => Actions signature
    private var actionsSignature: Set<ActionType> = emptySet()

    // ActionType => ActionModel
    private val actionsValues: MutableMap<ActionType, ActionModel> = mutableMapOf()

    // ActionType => Index
    private val actionsPositions: MutableMap<ActionType, Int> = mutableMapOf()

    // Index => ActionType
    private val actionsIndexed: MutableMap<Int, ActionType> = mutableMapOf()

    /**
     * The key set acts as a signature: an equal, non-empty set keeps the existing views, while an
     * empty map always takes the full rebuild path.
     */
    override fun setActions(recycler: ActionViewRecycler, actions: Map<ActionType, ActionModel>) {
        // Compare the current action types with the previous ones to check if they have
        // changed.
        val actionTypes = actions.keys

        // If this map is not different than the previous ones, no management is necessary.
        if (actionsSignature.isNotEmpty() && actionTypes == actionsSignature) {
            // The views do not need to be recreated, only the actions
            // whose models changed are updated.
            actions.entries
                .filter { actionsValues[it.key] != it.value }
                .onEach {
                    // The stored model is replaced before the view update, so a later equal model
                    // is filtered out as unchanged.
                    actionsValues[it.key] = it.value
                    updateAction(recycler, it.value)
                }
            return
        }

        // Rebuild path: actionsPositions and actionsIndexed are kept as exact inverses, and the
        // index follows the iteration order of actions.values, e.g. models A then B give A to 0, B
        // to 1, 0 to A and 1 to B.
        actionsSignature = actionTypes
        actionsValues.clear()
        actionsPositions.clear()
        actionsIndexed.clear()
        val actionViews = mutableListOf<ActionView>()
        actions.values.forEachIndexed { idx, action ->
            val actionType = action.type
            actionsValues[actionType] = action
            actionsPositions[actionType] = idx
            actionsIndexed[idx] = actionType
            actionViews.add(getView(recycler, action))
        }
        // The delegate adds these views in the same order, so each view's child index equals its
        // index in the maps.
        delegate?.setActionViews(recycler, actionViews)
    }

    /**
     * Also makes the whole row visible, even when the type has no position.
     */
    override fun updateAction(recycler: ActionViewRecycler, action: ActionModel) {
        actionViewRow?.visibility = View.VISIBLE
        // The position is looked up by the model's own type; a type with no stored position makes
        // this a no-op.
        actionsPositions[action.type]?.also { delegate?.updateActionView(recycler, it, action) }
    }

    /**
     * Reads visibility as left by the last onMeasure, so the result is only meaningful after a
     * measure pass.
     */
    override fun getOverflownActions(): List<ActionModel> =
        actionViewRow?.let { row ->
            (0 until row.childCount)
                .mapNotNull { idx ->
                    (row.getChildAt(idx) as? ActionView)
                        ?.takeIf { it.visibility == View.GONE }
                        ?.let {
                            // The overflow child sits at index actionCount, which has no entry in
                            // actionsIndexed, so it adds nothing to the list.
                            actionsIndexed[idx]?.let(actionsValues::get)
                        }
                }
        } ?: listOf()

    /**
     * A null delegate result counts as empty and is returned as Size(0, 0).
     */
    override fun onMeasure(parentView: ActionViewRow, widthMeasureSpec: Int, heightMeasureSpec: Int): Size =
        delegate
            ?.onMeasure(parentView, actionsValues.size, widthMeasureSpec, heightMeasureSpec)
            .also {
                // && binds tighter than ||, so a size is empty only when both sides are 0;
                // Size(120, 0) is not empty.
                val isEmpty = it == null || it.width == 0 && it.height == 0
                if (isEmpty != this.isEmpty) {
                    this.isEmpty = isEmpty
                    onIsEmptyChanged?.invoke(isEmpty)
                }
            } ?: Size(0, 0)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        delegate?.onLayout(changed, left, top, right, bottom)
    }

    /**
     * Captures the children before reset removes them from the row, then hands every one,
     * including the overflow view, to the recycler.
     */
    override fun onDetached(recycler: ActionViewRecycler) {
        val row = actionViewRow ?: return
        (0 until row.childCount).map(row::getChildAt).also { reset(row) }.forEach(recycler::recycleView)
    }

    /**
     * The vertical delegate takes no alignStart, so that option only affects horizontal rows.
     */
    private fun layoutManagerDelegate(value: ActionViewRow): LayoutManagerDelegate = when (orientation) {
        ActionLayoutManager.Orientation.Horizontal -> HorizontalLayoutManagerDelegate(value, style, alignStart, maxActionCount)
        ActionLayoutManager.Orientation.Vertical -> VerticalLayoutManagerDelegate(value, style, maxActionCount)
    }

    /**
     * Clears the signature as well, so the next setActions always rebuilds; the delegate and
     * isEmpty are kept.
     */
    private fun reset(value: ActionViewRow) {
        actionsSignature = emptySet()
        actionsValues.clear()
        actionsPositions.clear()
        actionsIndexed.clear()
        value.removeAllViews()
    }

    private fun getView(recycler: ActionViewRecycler, action: ActionModel): ActionView =
        recycler.getActionView(style, action)
            .apply {
                // The lambda forwards the model it is given to the current onClick.
                actionOnClickListener = {
                    onClick(it)
                }
            }

    /**
     * Shared base of both delegates, which own the child views of one row and report the measured
     * size back to the manager.
     */
    private abstract class LayoutManagerDelegate {
        /**
         * Measure child view in layout pass to calculate its size.
         *
         * @param parent Parent view whose padding is taken into account.
         * @param child Child view to be measured.
         * @param parentWidthMeasureSpec Parent's (or calculated) width measure spec.
         * @param parentHeightMeasureSpec Parent's (or calculated) height measure spec.
         */
        protected fun measureChildBeforeLayout(
            parent: View,
            child: View,
            parentWidthMeasureSpec: Int,
            parentHeightMeasureSpec: Int
        ) {
            // The variables named ...Spec hold pixel totals, not measure specs: padding plus
            // margins, which getChildMeasureSpec subtracts from the parent's size. E.g. padding
            // 8+8 and margins 4+4 leave 24 px less width for the child.
            val lp = child.layoutParams

            var childWidthSpec = parent.paddingLeft + parent.paddingRight
            var childHeightSpec = parent.paddingTop + parent.paddingBottom

            if (lp is ViewGroup.MarginLayoutParams) {
                childWidthSpec += lp.leftMargin + lp.rightMargin
                childHeightSpec += lp.topMargin + lp.bottomMargin
            }

            // A fixed lp.width or lp.height yields an EXACTLY spec of that size; MATCH_PARENT and
            // WRAP_CONTENT are resolved against the remaining parent space.
            child.measure(
                /* widthMeasureSpec = */ ViewGroup.getChildMeasureSpec(
                    /* spec = */ parentWidthMeasureSpec,
                    /* padding = */ childWidthSpec,
                    /* childDimension = */ lp.width
                ),
                /* heightMeasureSpec = */ ViewGroup.getChildMeasureSpec(
                    /* spec = */ parentHeightMeasureSpec,
                    /* padding = */ childHeightSpec,
                    /* childDimension = */ lp.height
                )
            )
        }

        abstract fun setActionViews(recycler: ActionViewRecycler, actions: List<ActionView>)

        abstract fun updateActionView(recycler: ActionViewRecycler, index: Int, action: ActionModel)

        abstract fun onMeasure(parentView: ActionViewRow, actionCount: Int, widthMeasureSpec: Int, heightMeasureSpec: Int): Size?

        abstract fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)
    }

    /**
     * Lays actions side by side and hides those beyond the allowed count or the available width,
     * showing the overflow view in their place.
     */
    private class HorizontalLayoutManagerDelegate(
        private val actionViewRow: ActionViewRow,
        private val style: ActionViewStyle,
        private val alignStart: Boolean,
        private val maxActionCount: Int
    ) : LayoutManagerDelegate() {

        /**
         * One fixed pixel width per style, applied to every action view.
         */
        private val actionWidth: Int = when (style) {
            ActionViewStyle.Icon -> R.dimen.action_image_icon_width
            ActionViewStyle.Small -> R.dimen.action_small_width
            ActionViewStyle.Large -> R.dimen.action_large_width
        }.let(actionViewRow.resources::getDimensionPixelSize)

        /**
         * Width reserved for the overflow view, read from the row's overflow style.
         */
        private val overflowWidth: Int =
            actionViewRow.styleable.overflowStyle.width.toInt()

        /**
         * Views are added hidden, because visibility is decided later in onMeasure.
         */
        override fun setActionViews(recycler: ActionViewRecycler, actions: List<ActionView>) {
            actionViewRow.removeAllViews()
            actions.onEach {
                it.visibility = View.GONE
                actionViewRow.addView(it, ViewGroup.LayoutParams(actionWidth, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            // Add overflow view.
            actionViewRow.overflowView.apply {
                // The overflow view is always added last, at index actions.size, which
                // getOverflownActions and onMeasure depend on.
                visibility = View.GONE
                layoutParams = ViewGroup.LayoutParams(overflowWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            }.also(actionViewRow::addView)
        }

        /**
         * Rebinds the model into the existing view at the child index stored by the manager.
         */
        override fun updateActionView(
            recycler: ActionViewRecycler,
            index: Int,
            action: ActionModel
        ) {
            (actionViewRow.getChildAt(index) as? ActionView)?.run {
                // Shown here; the next onMeasure may hide it again.
                visibility = View.VISIBLE
                // layoutParams are reset after reuse because onMeasure overwrites the width.
                recycler.reuseView(style, action, this)
                layoutParams = ViewGroup.LayoutParams(
                    /* width = */ actionWidth,
                    /* height = */ ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }

        override fun onMeasure(
            parentView: ActionViewRow,
            actionCount: Int,
            widthMeasureSpec: Int,
            heightMeasureSpec: Int
        ): Size {
            // Hide pointless ActionView. If total width will be 0,
            // if actionViewRow has only one child (which is overflowActionView) then hide it.
            if (parentView.childCount - 1 <= 0) return Size(0, 0)

            // Padding is removed from the spec size, so actualWidth is the inner width available
            // to the children.
            val paddingStart = actionViewRow.paddingStart
            val paddingEnd = actionViewRow.paddingEnd
            // A WRAP_CONTENT row lets up to maxActionCount actions show, with no width check.
            val isMatchContentWidth = parentView.layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
            val actualWidth = View.MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd
            val widthWithoutOverflow = actualWidth - overflowWidth
            // Worked example: inner width 300, actionWidth 60, overflowWidth 40. With 4 actions,
            // 300/60 = 5 >= 4, so the limit is min(42, 5) = 5 and nothing overflows. With 6
            // actions, 5 < 6, so the limit becomes (300 - 40)/60 = 4, leaving room for the
            // overflow view.
            val maxActionCount = if (actionWidth > 0) {
                if (isMatchContentWidth) {
                    this.maxActionCount
                } else if (actualWidth / actionWidth >= actionCount && this.maxActionCount >= actionCount) {
                    min(this.maxActionCount, actualWidth / actionWidth)
                } else {
                    widthWithoutOverflow / actionWidth
                }
            } else if (actionWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                1
            } else {
                this.maxActionCount
            }
            // When true, the overflow view will take over from the first action beyond the limit.
            val isOverflowedCount = actionCount > maxActionCount

            var maxHeight = 0
            var width = 0
            var requiredWidth = 0
            var isForceHidingViews = false
            var activeViewCount = 0

            // Children are visited in index order, so the actions come first and the overflow view
            // last.
            repeat(parentView.childCount) { idx ->
                parentView.getChildAt(idx).let { actionView ->
                    val isOverflowView = actionView == parentView.overflowView

                    // Once hiding has started, the remaining actions are hidden without being
                    // measured; the overflow view is still processed.
                    if (isForceHidingViews && !isOverflowView) {
                        actionView.visibility = View.GONE
                        return@let
                    }

                    // The count includes the current view, so the check below sees it as already
                    // counted.
                    if (actionView is ActionView) {
                        activeViewCount += 1
                    }

                    val descendantViewWidth: Int
                    var isMeasured = false

                    // WRAP_CONTENT actions, or MATCH_PARENT ones in a wrap-content row, are
                    // measured at their own content width.
                    if (!isOverflowView && ((isMatchContentWidth && actionWidth == ViewGroup.LayoutParams.MATCH_PARENT) || actionWidth == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                        actionView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        measureChildBeforeLayout(parentView, actionView, widthMeasureSpec, heightMeasureSpec)
                        descendantViewWidth = actionView.measuredWidth
                        isMeasured = true
                    } else if (!isOverflowView && actionWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                        // A MATCH_PARENT action fills the row, minus the overflow width when
                        // actions overflow.
                        descendantViewWidth = if (isOverflowedCount) widthWithoutOverflow else actualWidth
                    } else {
                        descendantViewWidth = if (isOverflowView) {
                            overflowWidth
                        } else {
                            actionView.layoutParams.width
                        }
                    }

                    // Negative values (the MATCH_PARENT and WRAP_CONTENT constants) are left out
                    // of the running total.
                    if (descendantViewWidth > 0) requiredWidth += descendantViewWidth

                    // The flag is set before this view's visibility is decided, so the view that
                    // trips it is hidden too. E.g. 6 actions with a limit of 4: the fifth gives 5
                    // > 4, and only four stay visible.
                    if (!isOverflowView) {
                        // Hide the remaining actions once the allowed count or the available width is exceeded.
                        isForceHidingViews = isForceHidingViews ||
                            (isOverflowedCount && activeViewCount > maxActionCount) ||
                            (!isMatchContentWidth && requiredWidth > actualWidth && activeViewCount < maxActionCount)
                    }

                    // The overflow view is visible only when hiding took place, and the actions
                    // only while it has not.
                    actionView.visibility = if (isForceHidingViews && !isOverflowView || !isForceHidingViews && isOverflowView) View.GONE else View.VISIBLE

                    if (actionView.visibility != View.GONE) {
                        // The computed width is written back to layoutParams before measuring, so
                        // the measured width follows it, for the overflow view too.
                        if (!isMeasured) {
                            // Measure with correct ViewGroup.LayoutParams + width to measure views with custom width...
                            actionView.layoutParams.width = descendantViewWidth
                            measureChildBeforeLayout(parentView, actionView, widthMeasureSpec, heightMeasureSpec)
                        }
                        width += actionView.measuredWidth
                        // For horizontal layout, the largest child view height defines the action row view height.
                        maxHeight = maxOf(maxHeight, actionView.measuredHeight)
                    }
                }
            }

            // The width is the sum of the visible children's measured widths, and the height is
            // the tallest of them.
            return Size(width, maxHeight)
        }

        /**
         * Places the visible children in one line, either from the start edge or packed against
         * the end edge.
         */
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            val childCount = actionViewRow.childCount
            val paddingTop = actionViewRow.paddingTop
            val paddingBottom = actionViewRow.paddingBottom
            var paddingStart = actionViewRow.paddingStart
            val paddingEnd = actionViewRow.paddingEnd
            val actionViewRowHeight: Int = bottom - top

            // Starts at the inner right edge in parent-relative coordinates.
            var actionViewRight = right - left - paddingEnd

            // Horizontal packing direction: alignStart false in LTR gives false (packed from the
            // right), and RTL flips either case.
            val layoutLeftToRight: Boolean = (alignStart xor (actionViewRow.layoutDirection == View.LAYOUT_DIRECTION_RTL))

            if (layoutLeftToRight) {
                actionViewRight = paddingStart
            } else {
                paddingStart = actionViewRight
            }

            // Starting at childCount gives null from getChildAt, which is skipped. Children are
            // visited last to first, so the overflow view is placed first, at the packing edge.
            for (childIdx in childCount downTo 0) {
                val childView: View? = actionViewRow.getChildAt(childIdx)

                if (childView == null || childView.visibility == View.GONE) continue

                val childViewWidth = childView.measuredWidth
                val childViewHeight: Int

                // This value is passed as the bottom coordinate: MATCH_PARENT ends at the row
                // height minus the bottom padding, and the other cases use the height itself as
                // that coordinate.
                when (childView.layoutParams.height) {
                    ViewGroup.LayoutParams.MATCH_PARENT -> {
                        childViewHeight = actionViewRowHeight - paddingBottom
                    }

                    ViewGroup.LayoutParams.WRAP_CONTENT -> {
                        childViewHeight = childView.measuredHeight
                    }

                    else -> {
                        childViewHeight = childView.layoutParams.height
                    }
                }

                // paddingStart and actionViewRight act as a moving left/right cursor pair for the
                // next child.
                if (layoutLeftToRight) {
                    actionViewRight += childViewWidth
                    childView.layout(
                        /* l = */ paddingStart,
                        /* t = */ paddingTop,
                        /* r = */ actionViewRight,
                        /* b = */ childViewHeight
                    )
                    paddingStart += childViewWidth
                } else {
                    // Example for right-to-left packing: width 200, paddingEnd 10, and children 40
                    // then 60 wide give l 150, r 190, then l 90, r 150.
                    paddingStart -= childViewWidth
                    childView.layout(
                        /* l = */ paddingStart,
                        /* t = */ paddingTop,
                        /* r = */ actionViewRight,
                        /* b = */ childViewHeight
                    )
                    actionViewRight -= childViewWidth
                }
            }
        }
    }

    /**
     * Stacks actions top to bottom, with the same counting and overflow rules as the horizontal
     * delegate, applied to height.
     */
    private class VerticalLayoutManagerDelegate(
        private val actionViewRow: ActionViewRow,
        private val style: ActionViewStyle,
        private val maxActionCount: Int
    ) : LayoutManagerDelegate() {

        /**
         * One fixed pixel height per style, applied to every action view.
         */
        private val actionHeight: Int = when (style) {
            ActionViewStyle.Icon -> R.dimen.action_image_icon_height
            ActionViewStyle.Small -> R.dimen.action_small_height
            ActionViewStyle.Large -> R.dimen.action_large_height
        }.let(actionViewRow.resources::getDimensionPixelSize)

        /**
         * Taken from the overflow style's width value and used as the overflow child's height.
         */
        private val overflowHeight: Int =
            actionViewRow.styleable.overflowStyle.width.toInt()

        /**
         * Actions fill the row width, and the overflow view wraps its width; all start hidden
         * until onMeasure.
         */
        override fun setActionViews(recycler: ActionViewRecycler, actions: List<ActionView>) {
            actionViewRow.removeAllViews()
            actions.onEach {
                it.visibility = View.GONE
                actionViewRow.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionHeight))
            }
            // Add overflow view.
            actionViewRow.overflowView.apply {
                visibility = View.GONE
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, overflowHeight)
            }.also(actionViewRow::addView)
        }

        /**
         * Unlike the horizontal delegate, this leaves the view's visibility unchanged.
         */
        override fun updateActionView(recycler: ActionViewRecycler, index: Int, action: ActionModel) {
            (actionViewRow.getChildAt(index) as? ActionView)?.run {
                recycler.reuseView(style, action, this)
                layoutParams = ViewGroup.LayoutParams(
                    /* width = */ ViewGroup.LayoutParams.MATCH_PARENT,
                    /* height = */ actionHeight,
                )
            }
        }

        /**
         * Returns Size(0, 0) when only the overflow child is present; otherwise it returns the
         * widest visible child and the sum of the visible heights.
         */
        override fun onMeasure(parentView: ActionViewRow, actionCount: Int, widthMeasureSpec: Int, heightMeasureSpec: Int): Size {
            val paddingTop = actionViewRow.paddingTop
            val paddingBottom = actionViewRow.paddingBottom

            // Hide pointless ActionView. If total height will be 0,
            // if actionViewRow has only one child (which is overflowActionView) then hide it.
            if (parentView.childCount - 1 <= 0) return Size(0, 0)

            val isMatchContentHeight = parentView.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
            val actualHeight = View.MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
            // Example: spec height 400, padding 10+10, overflowHeight 40 gives actualHeight 380
            // and heightWithoutOverflow 400 - 20 - 40 - 20 = 320.
            val heightWithoutOverflow = actualHeight - overflowHeight - paddingTop - paddingBottom
            // Example: actualHeight 380 and actionHeight 48 give min(42, 380/48 = 7) = 7. Unlike
            // the horizontal case, no room for the overflow view is subtracted here.
            val maxActionCount = if (actionHeight > 0) {
                if (isMatchContentHeight) this.maxActionCount
                else min(this.maxActionCount, actualHeight / actionHeight)
            } else if (actionHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                1
            } else {
                this.maxActionCount
            }
            // When true, the overflow view will take over from the first action beyond the limit.
            val isOverflowedCount = actionCount > maxActionCount

            var maxWidth = 0
            var height = 0
            var requiredHeight = 0
            var isForceHide = false
            var activeViewCount = 0

            repeat(parentView.childCount) { idx ->
                parentView.getChildAt(idx).let { actionView ->
                    val isOverflowView = actionView == actionViewRow.overflowView

                    if (isForceHide && !isOverflowView) {
                        actionView.visibility = View.GONE
                        return@let
                    }

                    if (actionView is ActionView) {
                        activeViewCount += 1
                    }

                    var measureForCustomAttributes = false
                    // Despite its name, this holds a height: the overflow height, the measured
                    // height, the fill height or the fixed layout height.
                    val descendantViewWidth: Int = if (isOverflowView) {
                        overflowHeight
                    } else if ((isMatchContentHeight && actionHeight == ViewGroup.LayoutParams.MATCH_PARENT) || actionHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        // Here actionHeight is a WRAP_CONTENT or MATCH_PARENT constant, so the
                        // view is measured at its content height.
                        actionView.layoutParams.height = actionHeight

                        measureChildBeforeLayout(parentView, actionView, widthMeasureSpec, heightMeasureSpec)
                        measureForCustomAttributes = true
                        actionView.measuredHeight
                    } else if (actionHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                        if (isOverflowedCount) heightWithoutOverflow else actualHeight
                    } else {
                        actionView.layoutParams.height
                    }

                    if (descendantViewWidth > 0) {
                        requiredHeight += descendantViewWidth
                    }
                    // Same rule as the horizontal case: hiding starts at the first action beyond
                    // the limit or once the running height exceeds the space, and that action is
                    // hidden too.
                    if (!isOverflowView) {
                        isForceHide = isForceHide ||
                            (isOverflowedCount && activeViewCount > maxActionCount) ||
                            (!isMatchContentHeight && requiredHeight > actualHeight && activeViewCount < maxActionCount)
                    }

                    // The overflow view is shown only when hiding took place, and actions only
                    // while it has not.
                    actionView.visibility = if (isForceHide && !isOverflowView || !isForceHide && isOverflowView) View.GONE else View.VISIBLE

                    if (actionView.visibility != View.GONE) {
                        if (!measureForCustomAttributes) {
                            // Measure with correct ViewGroup.LayoutParams + height to measure views with custom height...
                            actionView.layoutParams.height = descendantViewWidth

                            measureChildBeforeLayout(parentView, actionView, widthMeasureSpec, heightMeasureSpec)
                        }
                        height += actionView.measuredHeight
                        maxWidth = max(maxWidth, actionView.measuredWidth)
                    }
                }
            }
            // Width is the largest visible child width, and height the sum of the visible heights,
            // without padding.
            return Size(maxWidth, height)
        }

        /**
         * Places the visible children one below another, starting under the top padding.
         */
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            val passedTextDirection: Boolean = actionViewRow.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val childCount = actionViewRow.childCount
            val paddingTop = actionViewRow.paddingTop
            val paddingStart = actionViewRow.paddingStart
            val paddingEnd = actionViewRow.paddingEnd
            val actionViewRowWidth: Int = right - left

            // A running top edge; each visible child's height is added after it is placed.
            var actionViewBottom = paddingTop
            (0 until childCount)
                .forEach { childIdx ->
                    actionViewRow.getChildAt(childIdx).let { actionView ->
                        if (actionView.visibility == View.GONE) return@forEach

                        val childViewWidth = actionView.measuredWidth
                        val childViewHeight = actionView.measuredHeight

                        // In RTL the overflow view goes at the start edge; otherwise it ends at
                        // width minus paddingEnd. E.g. width 300, paddingEnd 8 and overflow width
                        // 50 give l 250, r 292.
                        val (l, r) = if (actionView == actionViewRow.overflowView) {
                            when (passedTextDirection) {
                                true -> paddingStart to paddingStart + childViewWidth
                                false -> actionViewRowWidth - childViewWidth to actionViewRowWidth - paddingEnd
                            }
                        } else when (actionView.layoutParams.width) {
                            // The second value is a right coordinate, so WRAP_CONTENT and fixed
                            // widths end at an x equal to that width.
                            ViewGroup.LayoutParams.WRAP_CONTENT -> paddingStart to childViewWidth
                            ViewGroup.LayoutParams.MATCH_PARENT -> paddingStart to actionViewRowWidth - paddingEnd
                            else -> paddingStart to actionView.layoutParams.width
                        }
                        // The top is the running edge, and the bottom adds the measured height.
                        actionView.layout(l, actionViewBottom, r, actionViewBottom + childViewHeight)
                        actionViewBottom += childViewHeight
                    }
                }
        }
    }
}
