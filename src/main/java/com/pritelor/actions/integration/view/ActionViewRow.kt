/*
 * Hosts a row of action views in a custom ViewGroup and hands measuring, layout and child
 * placement to a replaceable ActionLayoutManager. Construction reads two sets of style attributes
 * once: row-level sizes for this class and per-view styling that is passed to the recycler.
 * Callers attach an ActionViewRecycler, then push actions through setActions or updateAction, and
 * the layout manager gets views from that recycler and reports which actions were overflown. Those
 * actions are reached through an overflow ImageView whose click opens an ActionViewPopupWindow;
 * after the next layout triggered by setActions, an open popup is refreshed or dismissed.
 */
package com.pritelor.actions.integration.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SizeF
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.actions.runtime.R

import kotlin.math.max

/**
 * The JvmOverloads constructor allows inflation from XML. defStyleAttr only reaches ViewGroup,
 * because both obtainStyledAttributes calls below pass 0 for the default style attribute and
 * resource.
 */
class ActionViewRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    data class IconStyle(val width: Float)           // Defines style for "icon" type actions

    data class SmallStyle(val width: Float)          // Defines style for "small" type actions

    /**
     * icon and foreground can be null when neither the attribute nor its fallback yields a
     * drawable. width becomes the overflow view's layout width, truncated to Int.
     */
    data class OverflowStyle(val icon: Drawable?,           // Icon to show for the overflow button
                             val tint: Int,                 // Color of icon
                             val foreground: Drawable?,     // Drawable to cover button area
                             val padding: Float,            // Icon padding
                             val width: Float)

    data class PopupStyle(val width: Float,         // Width of popup view
                          val padding: Float)       // Padding around popup view

    /**
     * Built once in init. All widths and paddings come from TypedArray.getDimension, so they are
     * already pixel values with density applied.
     */
    data class Styleable(val iconStyle: IconStyle,
                         val smallStyle: SmallStyle,
                         val overflowStyle: OverflowStyle,
                         val popupStyle: PopupStyle)

    /**
     * Assigned once in init and read by the overflow view setup, which must therefore come after
     * it.
     */
    val styleable: Styleable
    /**
     * Handed to every recycler assigned through the recycler setter.
     */
    val actionViewStyleable: ActionView.Styleable

    /**
     * Starts GONE. showOverflow sets it GONE again when a click finds nothing overflown.
     */
    val overflowView: View                                          // Clickable element that opens the overflow popup

    /**
     * Click handler given to the layout manager for its action views
     */
    var actionOnClick: ((ActionModel) -> Unit)? = null
        set(value) {
            field = value
            // A null handler installs a no-op on the layout manager, so the previous handler stops
            // firing instead of lingering.
            layoutManager.onClick = value ?: { /* Ignore click */ }
        }

    private var state = emptyList<ActionType>()

    /**
     * Pool of [ActionView] instances that can be recycled
     */
    var recycler: ActionViewRecycler? = null
        set(value) {
            field = value
            // Gives the recycler a back-reference to this row and the shared ActionView styling. A
            // null value skips both assignments.
            value?.actionRowView = this
            value?.styleable = actionViewStyleable
        }

    /**
     * Set by showOverflow and cleared by the popup's dismissListener or when showOverflow finds it
     * no longer showing.
     */
    private var popupWindow: ActionViewPopupWindow? = null

    // Defines how ActionViews should be arranged
    var layoutManager: ActionLayoutManager = RowActionLayoutManager()
        set(value) {
            field = value
            // The new manager gets a back-reference to this row. An existing click handler is
            // copied over so clicks keep working after the swap; with a null handler the new
            // manager keeps its own onClick.
            value.actionViewRow = this
            actionOnClick?.also { value.onClick = it }
        }


    init {
        // Each attribute falls back to a library dimen, color or drawable resource when the row's
        // attrs don't set it.
        styleable = context.theme.obtainStyledAttributes(attrs, R.styleable.ActionViewRow, 0, 0).run {
            try {
                val itemWidth =
                    getDimension(
                        R.styleable.ActionViewRow_actionRowIconWidth,
                        resources.getDimension(R.dimen.action_image_icon_width)
                    )
                val smallWidth =
                    getDimension(
                        R.styleable.ActionViewRow_actionRowSmallWidth,
                        resources.getDimension(R.dimen.action_small_width)
                    )

                val overflowIcon = try {
                    // getDrawable returns null for an unset attribute, so the !! throws a
                    // NullPointerException. That is a RuntimeException, which routes to the
                    // bundled icon.
                    getDrawable(R.styleable.ActionViewRow_actionRowOverflowIcon)!!
                } catch (e: RuntimeException) {
                    context.getDrawable(R.drawable.ic_more_vert_black_24dp)
                }
                val overflowForeground = try {
                    getDrawable(R.styleable.ActionViewRow_actionRowOverflowForeground)!!
                } catch (e: RuntimeException) {
                    // With resolveRefs true, resourceId holds the theme's drawable. If the
                    // attribute can't be resolved or the drawable can't be loaded, the
                    // RuntimeException is caught and the foreground becomes null.
                    TypedValue().apply {
                        context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, this, true)
                    }.let {
                        try {
                            context.getDrawable(it.resourceId)
                        } catch (e: RuntimeException) {
                            null
                        }
                    }
                }
                val overflowTint = getColor(
                    R.styleable.ActionViewRow_actionRowOverflowTint,
                    context.getColor(R.color.action_row_overflow_color)
                )
                val overflowPadding =
                    getDimension(
                        R.styleable.ActionViewRow_actionRowOverflowPadding,
                        resources.getDimension(R.dimen.action_row_overflow_padding)
                    )
                val overflowWidth =
                    getDimension(
                        R.styleable.ActionViewRow_actionRowOverflowWidth,
                        resources.getDimension(R.dimen.action_row_overflow_width)
                    )
                val popupWidth =
                    getDimension(
                        R.styleable.ActionViewRow_actionRowPopupWidth,
                        resources.getDimension(R.dimen.action_row_popup_width)
                    )
                val popupPadding =
                    getDimension(
                        R.styleable.ActionViewRow_actionRowPopupPadding,
                        resources.getDimension(R.dimen.action_row_popup_padding)
                    )

                // try is an expression, so this Styleable becomes the value of run and is assigned
                // to styleable.
                Styleable(
                    IconStyle(itemWidth),
                    SmallStyle(smallWidth),
                    OverflowStyle(
                        overflowIcon,
                        overflowTint,
                        overflowForeground,
                        overflowPadding,
                        overflowWidth
                    ),
                    PopupStyle(popupWidth, popupPadding)
                )
            } finally {
                // Recycling in finally returns the TypedArray even when a lookup throws.
                recycle()
            }
        }

        // A second read against the ActionView attribute set, so ActionView styling placed on the
        // row element is shared by all of its views.
        actionViewStyleable = context.theme.obtainStyledAttributes(attrs, R.styleable.ActionView, 0, 0).run {
            try {
                // The icon size keeps separate width and height; the small and large image sizes
                // are square.
                val imageStyle =
                    ActionView.ImageStyle(
                        SizeF(
                            getDimension(
                                R.styleable.ActionView_actionImageIconWidth,
                                resources.getDimension(R.dimen.action_image_icon_width)
                            ),
                            getDimension(
                                R.styleable.ActionView_actionImageIconHeight,
                                resources.getDimension(R.dimen.action_image_icon_height)
                            )
                        ),
                        getDimension(
                            R.styleable.ActionView_actionImageSmallSize,
                            resources.getDimension(R.dimen.action_image_small_size)
                        ).let { SizeF(it, it) },
                        getDimension(
                            R.styleable.ActionView_actionImageLargeSize,
                            resources.getDimension(R.dimen.action_image_large_size)
                        ).let { SizeF(it, it) }
                    )
                // All three progress sizes are square SizeF values built from a single dimension
                // each.
                val progressStyle =
                    ActionView.ProgressStyle(
                        getDimension(
                            R.styleable.ActionView_actionProgressIconSize,
                            resources.getDimension(R.dimen.action_progress_icon_size)
                        ).let { SizeF(it, it) },
                        getDimension(
                            R.styleable.ActionView_actionProgressSmallSize,
                            resources.getDimension(R.dimen.action_progress_small_size)
                        ).let { SizeF(it, it) },
                        getDimension(
                            R.styleable.ActionView_actionProgressLargeSize,
                            resources.getDimension(R.dimen.action_progress_large_size)
                        ).let { SizeF(it, it) }
                    )

                val titleSize = getDimension(
                    R.styleable.ActionView_actionTextTitleSize,
                    resources.getDimension(R.dimen.action_text_title_size)
                )
                val subtitleSize =
                    getDimension(
                        R.styleable.ActionView_actionTextSubtitleSize,
                        resources.getDimension(R.dimen.action_text_subtitle_size)
                    )
                val textSize =
                    getDimension(R.styleable.ActionView_actionTextSize, resources.getDimension(R.dimen.action_text_size))
                val titleUppercase = getBoolean(R.styleable.ActionView_actionTextTitleUppercase, false)
                val subtitleUppercase = getBoolean(R.styleable.ActionView_actionTextSubtitleUppercase, false)
                val textUppercase = getBoolean(R.styleable.ActionView_actionTextUppercase, false)
                // The same TypedValue is refilled for the second colour; each let reads resourceId
                // before the next resolveAttribute overwrites it.
                val themeColor = TypedValue()
                val titleColor = themeColor.apply {
                    // The resolved theme resourceId serves as the fallback color resource when the
                    // styled attribute is unset.
                    context.theme.resolveAttribute(android.R.attr.textColorPrimary, this, true)
                }.let {
                    getColor(
                        R.styleable.ActionView_actionTextTitleColor,
                        context.getColor(it.resourceId)
                    )
                }
                val subtitleColor = themeColor.apply {
                    context.theme.resolveAttribute(android.R.attr.textColor, this, true)
                }.let {
                    getColor(
                        R.styleable.ActionView_actionTextTitleColor,
                        context.getColor(it.resourceId)
                    )
                }
                val textColor = TypedValue().apply {
                    context.theme.resolveAttribute(android.R.attr.textColorSecondary, this, true)
                }.let {
                    getColor(
                        R.styleable.ActionView_actionTextSubtitleColor,
                        context.getColor(it.resourceId)
                    )
                }
                // Typeface integers default to 1 for the title and 0 for the others, and pass to
                // TextStyle unchanged.
                val titleTypeface = getInteger(R.styleable.ActionView_actionTextTitleTypeface, 1)
                val subtitleTypeface = getInteger(R.styleable.ActionView_actionTextSubtitleTypeface, 0)
                val textTypeface = getInteger(R.styleable.ActionView_actionTextTypeface, 0)

                // Each TextStyle takes size, colour, typeface integer and uppercase flag, in that
                // order. The three are passed to ActionView.Styleable as textStyle, subtitleStyle
                // and titleTextStyle.
                val textStyle =
                    ActionView.TextStyle(titleSize, titleColor, titleTypeface, titleUppercase)
                val subtitleStyle =
                    ActionView.TextStyle(subtitleSize, textColor, subtitleTypeface, subtitleUppercase)
                val titleTextStyle =
                    ActionView.TextStyle(textSize, subtitleColor, textTypeface, textUppercase)
                // Placeholder colour falls back to the library's action_placeholder_color.
                val placeholderStyle =
                    ActionView.PlaceholderStyle(getColor(R.styleable.ActionView_actionPlaceholderColor, context.getColor(
                        R.color.action_placeholder_color)))
                ActionView.Styleable(imageStyle, progressStyle, textStyle, subtitleStyle, titleTextStyle, placeholderStyle)
            } finally {
                recycle()
            }
        }

        overflowView = ImageView(context).apply {
            // The tint is applied to the drawable itself before setImageDrawable, which receives
            // null when there is no icon.
            styleable.overflowStyle.icon?.apply { setTint(styleable.overflowStyle.tint) }.also { setImageDrawable(it) }
            // Padding is truncated to whole pixels and applied to all four sides, for example 8.7f
            // gives 8.
            styleable.overflowStyle.padding.toInt().apply { setPadding(this, this, this, this) }
            foreground = styleable.overflowStyle.foreground
            visibility = View.GONE
            contentDescription = context.getString(R.string.action_row_overflow_alt_text)
            // Width comes from the overflow style and height matches the row.
            layoutParams = LayoutParams(styleable.overflowStyle.width.toInt(), LayoutParams.MATCH_PARENT)

            setOnClickListener {
                // The overflown list is fetched at click time, so the popup reflects the most
                // recent layout pass.
                showOverflow(layoutManager.getOverflownActions())
            }
        }
    }

    /**
     * Does nothing without a recycler. Visibility is forced to VISIBLE because onMeasure reports a
     * GONE row as 0 by 0.
     */
    fun setActions(actions: Map<ActionType, ActionModel>) {
        recycler?.also {recycler ->
            visibility = View.VISIBLE

            layoutManager.setActions(recycler, actions)
            // This one-shot listener runs after the next layout pass, once the layout manager has
            // placed the new actions and can report what overflowed.
            addOnLayoutChangeListener(object: OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The popup map below is keyed by type, so if two overflown actions share a
                    // type, only the last one is kept.
                    val overflownActions = layoutManager.getOverflownActions()
                    if (overflownActions.isEmpty()) {
                        // Nothing overflows, so an open popup is dismissed and emptied; with no
                        // popup, both calls do nothing.
                        popupWindow?.dismiss()
                        popupWindow?.actions = emptyMap()
                    } else {
                        // Forward the updated actions to the popup window, but only if it is already shown!
                        // It is shown when the user has clicked the overflow button previously
                        popupWindow?.actions = overflownActions.associateBy { it.type }
                    }

                    // The listener removes itself, so each setActions call reacts to one layout.
                    // Several calls before a layout each add their own listener, and all of them
                    // fire on that layout.
                    removeOnLayoutChangeListener(this)
                }
            })
        }
    }

    /**
     * Changes one action in the laid-out views and in an open popup. The layout manager step is
     * skipped without a recycler; the popup step still runs.
     */
    fun updateAction(action: ActionModel) {
        visibility = View.VISIBLE

        recycler?.apply {
            layoutManager.updateAction(this, action)
        }
        popupWindow?.apply {
            updateAction(action)
        }
    }

    // Main measurement function for custom ViewGroup
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A GONE row reports zero size without consulting the layout manager.
        if (visibility == View.GONE) {
            setMeasuredDimension(0, 0)
            return
        }

        // The layout manager returns a content size; this class adds the padding.
        val dimensions = layoutManager.onMeasure(this, widthMeasureSpec, heightMeasureSpec)

        // Combining child states lets a too-small flag from any visible child reach the row's own
        // measured state.
        var childState = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            childState = combineMeasuredStates(childState, child.measuredState)
        }

        val width = dimensions.width + paddingLeft + paddingRight
        // For example, a content height of 48 with 8 top and 8 bottom padding gives 64, raised to
        // suggestedMinimumHeight if that is larger.
        val height = max(dimensions.height + paddingTop + paddingBottom, suggestedMinimumHeight)

        // resolveSizeAndState clamps each size to its spec. The height state is shifted into the
        // height bits as the framework expects.
        setMeasuredDimension(
            resolveSizeAndState(max(width, suggestedMinimumWidth), widthMeasureSpec, childState),
            resolveSizeAndState(height, heightMeasureSpec, childState shl MEASURED_HEIGHT_STATE_SHIFT))
    }

    // Main layout function for custom ViewGroup
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Placement of children is left entirely to the layout manager, which receives the raw
        // bounds.
        layoutManager.onLayout(changed, left, top, right, bottom)
    }

    /**
     * This is not View.onDetachedFromWindow, so it runs only when the owner calls it. It clears
     * state and passes the recycler to layoutManager.onDetached, skipping the layout manager step
     * when there is no recycler.
     */
    fun onDetached() {
        state = emptyList()

        recycler?.also {
            layoutManager.onDetached(it)
        }
    }

    // Logic for opening the popup window
    private fun showOverflow(overflownActions: List<ActionModel>) {
        if (overflownActions.isEmpty()) {
            // Nothing to show, so the button is hidden and a layout is requested so the row
            // measures without it.
            overflowView.visibility = View.GONE
            requestLayout()

            return
        }

        var popupWindow = popupWindow
        // A popup that is no longer showing is dropped, both locally and in the field, so a fresh
        // one is created below.
        if (popupWindow != null && !popupWindow.isShowing) {
            popupWindow.dismiss()
            popupWindow = null
            this.popupWindow = null
        }
        if (popupWindow == null) {
            // The dismissListener clears the field when the popup closes, so the next click builds
            // a new popup; show anchors it to the overflow button.
            popupWindow = ActionViewPopupWindow(context, this).apply {
                dismissListener = {
                    this@ActionViewRow.popupWindow = null
                }

                show(overflowView)
            }
            this.popupWindow = popupWindow
        }

        // Contents are set on every call, including on a popup that was already open, keyed by
        // type with the last duplicate winning.
        popupWindow.actions = overflownActions.associateBy { it.type }
    }
}
