/*
 * Renders a tree of action elements as native Android views inside a FrameLayout, and passes taps
 * on clickable parts to a caller-supplied listener with the element's ActionModel. The constructor
 * reads sizes, text styles and colors from XML attributes, falling back to library dimension and
 * color resources, into one Styleable. It also parses three button layout files into attribute
 * sets. setViewDefinition clears the view and calls createElementView, which picks a createView
 * overload by the element's runtime type; container overloads call createElementView again for
 * their children. Padding and margins arrive in dp and are scaled by screen density, and images
 * larger than an icon are loaded off the main thread and set later.
 */
package com.pritelor.actions.integration.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SizeF
import android.util.TypedValue
import android.util.Xml
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.view.ActionElementViewDefinition
import com.pritelor.actions.api.view.element.ActionElement
import com.pritelor.actions.api.view.element.ActionElementRowLayout
import com.pritelor.actions.api.view.element.ButtonActionElement
import com.pritelor.actions.api.view.element.ClickableActionElement
import com.pritelor.actions.api.view.element.ImageActionElement
import com.pritelor.actions.api.view.element.PlaceHolderActionElement
import com.pritelor.actions.api.view.element.ProgressActionElement
import com.pritelor.actions.api.view.element.TextActionElement
import com.pritelor.actions.runtime.R
import com.google.android.material.button.MaterialButton
import com.selbero.azimov.util.CustomFont
import com.selbero.azimov.view.AzimovTextView

import org.xmlpull.v1.XmlPullParser

import java.lang.ref.WeakReference

/**
 * Holds at most one child: the view built from the last definition passed to setViewDefinition,
 * because each call removes all earlier children first.
 */
class ActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr
) {
    /**
     * Resolved appearance settings, built once in the constructor and read by the createView
     * overloads; every size in it is in pixels, as returned by TypedArray.getDimension.
     */
    data class Styleable(
        val imageStyle: ImageStyle,
        val progressStyle: ProgressStyle,
        val titleTextStyle: TextStyle,
        val subtitleTextStyle: TextStyle,
        val textTextStyle: TextStyle,
        val placeholderStyle: PlaceholderStyle
    )

    /**
     * Pixel sizes for image elements, one per ImageActionElement type; the matching placeholder
     * types reuse them so a placeholder occupies the same space as the image it stands for.
     */
    data class ImageStyle(
        val icon: SizeF,
        val small: SizeF,
        val large: SizeF
    )

    /**
     * Pixel sizes for the three spinner types only; bar progress types take their size from the
     * element layout instead.
     */
    data class ProgressStyle(
        val icon: SizeF,
        val small: SizeF,
        val large: SizeF
    )

    /**
     * size is in pixels and is applied with COMPLEX_UNIT_PX; typeface is a Typeface style constant
     * such as Typeface.BOLD, passed as the style argument of setTypeface rather than as a font.
     */
    data class TextStyle(
        val size: Float,
        val color: Int,
        val typeface: Int,
        val uppercase: Boolean
    )

    /**
     * Flat background color drawn behind every placeholder view, including placeholder buttons.
     */
    data class PlaceholderStyle(
        val color: Int
    )

    /**
     * Declared without an initializer, so Kotlin requires the single assignment inside the init
     * block's try before construction ends.
     */
    var styleable: Styleable

    /**
     * Action on click listener
     *
     * This callback is invoked when an action is tapped
     */
    var actionOnClickListener : (ActionModel) -> Unit = ActionViewActionOnClickListenerClosure

    /**
     * True if this ActionView is empty
     */
    var isEmpty = true
        /**
         * Written only by setViewDefinition: true when building the definition produced no view,
         * so the FrameLayout has no child.
         */
        private set

    /**
     * Pixels per dp, used by setPaddingDp and setMarginsDp to turn the elements' dp values into
     * pixels.
     */
    private val density : Float =
        resources.displayMetrics.density

    private var minPriority : ActionElement.Priority =
        ActionElement.Priority.Required

    /**
     * Wraps the context in a MaterialComponents theme so MaterialButton, which needs such a theme,
     * can be created whatever theme the host uses; its resources are also the source of the button
     * layouts.
     */
    private val materialContext = ContextThemeWrapper(
        context,
        com.google.android.material.R.style.Theme_MaterialComponents_Light)

    /**
     * Root-element attributes of the contained, outlined and text button layouts, parsed once in
     * init and reused for each MaterialButton that createButton makes.
     */
    private val buttonContained : AttributeSet
    private val buttonOutlined : AttributeSet
    private val buttonText : AttributeSet

    init {
        // defStyleAttr and defStyleRes are both 0 here, so values come only from attributes on the
        // XML tag and the theme.
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ActionView,
            0, 0)
        // try/finally ensures the TypedArray is recycled even if a lookup throws.
        try {
            // Each fallback is the library's dimension resource in pixels. The small and large
            // sizes read one attribute for both width and height, so they are always square; only
            // the icon size has separate width and height attributes.
            val imageStyle = ImageStyle(
                SizeF(
                    a.getDimension(
                        R.styleable.ActionView_actionImageIconWidth,
                        a.resources.getDimension(R.dimen.action_image_icon_width)),
                    a.getDimension(
                        R.styleable.ActionView_actionImageIconHeight,
                        a.resources.getDimension(R.dimen.action_image_icon_height))),
                SizeF(
                    a.getDimension(
                        R.styleable.ActionView_actionImageSmallSize,
                        a.resources.getDimension(R.dimen.action_image_small_size)),
                    a.getDimension(
                        R.styleable.ActionView_actionImageSmallSize,
                        a.resources.getDimension(R.dimen.action_image_small_size))),
                SizeF(
                    a.getDimension(
                        R.styleable.ActionView_actionImageLargeSize,
                        a.resources.getDimension(R.dimen.action_image_large_size)),
                    a.getDimension(
                        R.styleable.ActionView_actionImageLargeSize,
                        a.resources.getDimension(R.dimen.action_image_large_size))))
            // All three progress sizes are square: each reads one attribute for both width and
            // height.
            val progressStyle = ProgressStyle(
                SizeF(
                    a.getDimension(
                        R.styleable.ActionView_actionProgressIconSize,
                        a.resources.getDimension(R.dimen.action_progress_icon_size)),
                    a.getDimension(
                        R.styleable.ActionView_actionProgressIconSize,
                        a.resources.getDimension(R.dimen.action_progress_icon_size))),
                SizeF(
                    a.getDimension(
                        R.styleable.ActionView_actionProgressSmallSize,
                        a.resources.getDimension(R.dimen.action_progress_small_size)),
                    a.getDimension(
                        R.styleable.ActionView_actionProgressSmallSize,
                        a.resources.getDimension(R.dimen.action_progress_small_size))),
                SizeF(
                    a.getDimension(
                        R.styleable.ActionView_actionProgressLargeSize,
                        a.resources.getDimension(R.dimen.action_progress_large_size)),
                    a.getDimension(
                        R.styleable.ActionView_actionProgressLargeSize,
                        a.resources.getDimension(R.dimen.action_progress_large_size))))
            // The default color is found by resolving textColorPrimary in the theme to its
            // resource id and loading that with getColor; the default typeface style is bold and
            // the text is not uppercased.
            val titleTextStyle = TextStyle(
                a.getDimension(
                    R.styleable.ActionView_actionTextTitleSize,
                    a.resources.getDimension(R.dimen.action_text_title_size)),
                a.getColor(
                    R.styleable.ActionView_actionTextTitleColor, context.getColor(
                        context.theme.resolveAttribute(android.R.attr.textColorPrimary)
                    )
                ),
                a.getInteger(R.styleable.ActionView_actionTextTitleTypeface, Typeface.BOLD),
                a.getBoolean(R.styleable.ActionView_actionTextTitleUppercase, false))
            // Same pattern as the title style, using textColorSecondary and a normal typeface.
            val subtitleTextStyle = TextStyle(
                a.getDimension(
                    R.styleable.ActionView_actionTextSubtitleSize,
                    a.resources.getDimension(R.dimen.action_text_subtitle_size)),
                a.getColor(
                    R.styleable.ActionView_actionTextSubtitleColor, context.getColor(
                        context.theme.resolveAttribute(android.R.attr.textColorSecondary)
                    )
                ),
                a.getInteger(R.styleable.ActionView_actionTextSubtitleTypeface, Typeface.NORMAL),
                a.getBoolean(R.styleable.ActionView_actionTextSubtitleUppercase, false))
            // Body text style: used for TextActionElement.Type.Text and the Text placeholder, and
            // createButton takes every button's text size, typeface and caps from it.
            val textTextStyle = TextStyle(
                a.getDimension(
                    R.styleable.ActionView_actionTextSize,
                    a.resources.getDimension(R.dimen.action_text_size)),
                a.getColor(
                    R.styleable.ActionView_actionTextTitleColor, context.getColor(
                        context.theme.resolveAttribute(android.R.attr.textColor)
                    )
                ),
                a.getInteger(R.styleable.ActionView_actionTextTypeface, Typeface.NORMAL),
                a.getBoolean(R.styleable.ActionView_actionTextUppercase, false))
            // Falls back to the library's placeholder color resource when the attribute is absent.
            val placeholderStyle = PlaceholderStyle(
                a.getColor(
                    R.styleable.ActionView_actionPlaceholderColor,
                context.getColor(R.color.action_placeholder_color)))

            styleable = Styleable(
                imageStyle,
                progressStyle,
                titleTextStyle,
                subtitleTextStyle,
                textTextStyle,
                placeholderStyle)

        } finally {
            // Returns the TypedArray to the framework's pool; it must not be read after this
            // point.
            a.recycle()
        }
        // The button layouts are read from the Material-themed resources so they match the context
        // that createButton later hands to MaterialButton.
        val materialResources = materialContext.resources
        buttonContained = layoutAttributeSet(materialResources,
            R.layout.action_button_contained_icon)
        buttonOutlined = layoutAttributeSet(materialResources,
            R.layout.action_button_outlined_icon)
        buttonText = layoutAttributeSet(materialResources,
            R.layout.action_button_text_icon)
    }

    /**
     * Set the view definition that is displayed by the view
     *
     * @param viewDefinition    View definition to display
     */
    fun setViewDefinition(
        viewDefinition: ActionElementViewDefinition
    ) {
        // Before the view is attached its layout direction may be unresolved; taking it from the
        // configuration makes the layoutDirection that rows copy to their children match the
        // locale, for example right-to-left.
        if (!isLayoutDirectionResolved) {
            layoutDirection = resources.configuration.layoutDirection
        }
        // Each call replaces the previous content; without this, successive definitions would pile
        // up in the FrameLayout.
        removeAllViews()
        // The definition's padding applies to this ActionView; the inner element's padding is
        // applied to the child view by createView(ActionElementViewDefinition).
        setPaddingDp(this, viewDefinition.padding)
        val view = createElementView(viewDefinition)
        isEmpty = view == null
        if (view != null) {
            addView(view)
        }
    }

    /**
     * Picks the builder by runtime type; if an element matched more than one branch, the first
     * listed would win. Unknown types yield null, and every caller skips a null view, so such an
     * element renders nothing rather than failing.
     */
    private fun createElementView(element: ActionElement) : View? {
        return when (element) {
            is ActionElementViewDefinition -> createView(element)
            is ClickableActionElement -> createView(element)
            is ActionElementRowLayout -> createView(element)
            is TextActionElement -> createView(element)
            is ImageActionElement -> createView(element)
            is ProgressActionElement -> createView(element)
            is PlaceHolderActionElement -> createView(element)
            is ButtonActionElement -> createView(element)
            else -> null
        }
    }

    /**
     * Recurses into the wrapped element, then gives the result FrameLayout params so the element's
     * margins and gravity take effect inside a FrameLayout parent.
     */
    private fun createView(viewDefinition: ActionElementViewDefinition) : View? {
        val view = createElementView(viewDefinition.element)
        if (view != null) {
            val padding = viewDefinition.element.padding
            setPaddingDp(view, padding)

            // Copying existing params keeps the width and height the child's builder chose; a
            // child without params falls back to wrap_content in both directions.
            val layoutParams = (view.layoutParams) ?: FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
            val params = FrameLayout.LayoutParams(layoutParams)

            val margin = viewDefinition.element.margin
            setMarginsDp(params, margin)

            // This is layout gravity: it positions the child within its FrameLayout parent, not
            // the content inside the child.
            params.gravity = viewDefinition.element.layout.gravity.asPlatform()

            view.layoutParams = params
        }
        return view
    }

    /**
     * Every tap on the built view calls actionOnClickListener with the element's action, even when
     * tappingEnabled is false; that flag controls only the press-feedback background.
     */
    private fun createView(clickableElement: ClickableActionElement) : View? {
        val view = createElementView(clickableElement.element)
        if (view != null) {
            // With tapping enabled, resolves the theme's selectableItemBackground to a drawable
            // resource id for ripple feedback; otherwise uses 0.
            val tapRowResourceId = if(clickableElement.tappingEnabled) {
                val tapRowValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground,
                    tapRowValue, true)
                tapRowValue.resourceId
            } else 0

            view.setOnClickListener {
                actionOnClickListener(clickableElement.action)
            }
            // Replaces whatever background the inner builder set; resource id 0 clears the
            // background.
            view.setBackgroundResource(tapRowResourceId)
        }
        return view
    }

    /**
     * Builds a LinearLayout row or column; children that build to null are left out, so a layout
     * whose children are all unknown types is an empty LinearLayout.
     */
    private fun createView(rowElement: ActionElementRowLayout) : View {
        val childViews = mutableListOf<View>()

        for (child in rowElement.children) {
            val childView = createElementView(child)
            if (childView != null) {
                // LayoutParams here resolves to FrameLayout.LayoutParams through the enclosing
                // class; only its width, height and margins carry into the LinearLayout params,
                // and the margins are then overwritten below.
                val layoutParams = (childView.layoutParams) ?: LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT)
                val params = LinearLayout.LayoutParams(layoutParams)

                params.gravity = child.layout.gravity.asPlatform()

                // Weight decides how leftover space along the row is shared: Required children get
                // none and keep their measured size, and a Low child gets twice the extra of a
                // High one. Example: 90 px left over with one High and one Low child gives them 30
                // px and 60 px.
                val weight = when(child.layout.priority) {
                    ActionElement.Priority.Required -> 0f
                    ActionElement.Priority.High -> 1f
                    ActionElement.Priority.Low -> 2f
                }
                params.weight = weight
                setMarginsDp(params, child.margin)

                childView.layoutParams = params
                // Children take this ActionView's direction so start and end gravity flip together
                // with the row in right-to-left layouts.
                childView.setLayoutDirection(layoutDirection)
                childViews.add(childView)
            }
        }

        val layout = LinearLayout(context)
        layout.setLayoutDirection(layoutDirection)
        // The row's size comes from its own layout dimensions; a parent wrapper copies these into
        // its own params.
        layout.layoutParams = ViewGroup.LayoutParams(
            rowElement.layout.width.asPlatform(),
            rowElement.layout.height.asPlatform()
        )
        layout.orientation = when (rowElement.orientation) {
            ActionElementRowLayout.Orientation.Horizontal -> LinearLayout.HORIZONTAL
            ActionElementRowLayout.Orientation.Vertical -> LinearLayout.VERTICAL
        }
        for (childView in childViews) {
            layout.addView(childView)
        }
        return layout
    }

    /**
     * Shared setup for text elements and text placeholders. TEXT_ALIGNMENT_GRAVITY makes
     * horizontal alignment follow the gravity the caller sets, and TEXT_DIRECTION_LOCALE takes
     * direction from the locale rather than from the text's characters.
     */
    private fun createTextView(style: TextStyle) : TextView {
        val view = AzimovTextView(context)
        view.isAllCaps = style.uppercase
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.size)
        view.setTypeface(null, style.typeface)
        view.textAlignment = View.TEXT_ALIGNMENT_GRAVITY
        view.textDirection = View.TEXT_DIRECTION_LOCALE
        return view
    }

    private fun createView(textElement: TextActionElement) : View {
        // The element type selects one of the three TextStyle values; a non-null tint on the
        // element overrides that style's color.
        val style = when(textElement.type) {
            TextActionElement.Type.Title -> styleable.titleTextStyle
            TextActionElement.Type.Subtitle -> styleable.subtitleTextStyle
            TextActionElement.Type.Text -> styleable.textTextStyle
        }

        val view = createTextView(style)
        view.text = textElement.text
        view.setTextColor(textElement.tint ?: style.color)
        view.setOnClickListener {
        }
        // Aligns the text inside the view; placement of the view itself is handled by parent
        // wrappers.
        view.gravity = textElement.textGravity.asPlatform()
        view.layoutParams = ViewGroup.LayoutParams(
            textElement.layout.width.asPlatform(),
            textElement.layout.height.asPlatform())
        setPaddingDp(view, textElement.padding)
        return view
    }

    /**
     * Size starts from the style entry for the image type; MatchParent overrides a dimension,
     * while WrapContent keeps the style size, so an image is never sized by its drawable alone.
     */
    private fun createView(imageElement: ImageActionElement) : View {
        val size = when(imageElement.imageType) {
            ImageActionElement.Type.Icon -> styleable.imageStyle.icon
            ImageActionElement.Type.Small -> styleable.imageStyle.small
            ImageActionElement.Type.Large -> styleable.imageStyle.large
        }
        // Truncates to whole pixels, for example a style width of 48.6 px becomes 48.
        var width = size.width.toInt()
        var height = size.height.toInt()

        when (imageElement.layout.width) {
            ActionElement.Dimension.MatchParent -> width = ViewGroup.LayoutParams.MATCH_PARENT
            ActionElement.Dimension.WrapContent -> {}
        }
        when (imageElement.layout.height) {
            ActionElement.Dimension.MatchParent -> height = ViewGroup.LayoutParams.MATCH_PARENT
            ActionElement.Dimension.WrapContent -> {}
        }

        val view = ImageView(context)
        view.contentDescription = imageElement.altText
        setPaddingDp(view, imageElement.padding)
        view.layoutParams = ViewGroup.LayoutParams(width, height)

        // Compares enum values by declaration order: any type declared after Icon is loaded
        // asynchronously with no tint, while Icon is loaded at once, shown centered without
        // scaling, held to a minimum size and optionally tinted.
        if (imageElement.imageType > ImageActionElement.Type.Icon) {
            loadDrawableAsync(view, imageElement.image)
        } else {
            view.minimumWidth = resources.getDimension(R.dimen.action_icon_minimum_width).toInt()
            view.minimumHeight = resources.getDimension(R.dimen.action_icon_minimum_height).toInt()
            view.scaleType = ImageView.ScaleType.CENTER

            // Draw the icon with tint
            val drawable = imageElement.image.loadDrawable(context)
            // A null drawable, or a null tint, leaves the tint step out; a null drawable also
            // leaves the view empty.
            imageElement.tint?.also { color -> drawable?.setTint(color) }
            view.setImageDrawable(drawable)
        }
        return view
    }

    /**
     * Inflating with this as parent but attachToRoot false resolves the layout's root attributes
     * without adding the bar here; its params are replaced at the end anyway.
     */
    private fun createView(progressElement: ProgressActionElement) : View {
        val resourceId = when (progressElement.type) {
            ProgressActionElement.Type.SpinnerIcon,
            ProgressActionElement.Type.SpinnerSmall,
            ProgressActionElement.Type.SpinnerLarge -> R.layout.action_progress_spinner
            ProgressActionElement.Type.BarIndeterminate,
            ProgressActionElement.Type.BarDeterminate -> R.layout.action_progress_bar
        }
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(resourceId,
            this,
            false) as ProgressBar

        // Only spinners have style sizes; both bar types get null and fall through to the
        // element's layout dimensions.
        val size = when (progressElement.type) {
            ProgressActionElement.Type.SpinnerIcon -> styleable.progressStyle.icon
            ProgressActionElement.Type.SpinnerSmall -> styleable.progressStyle.small
            ProgressActionElement.Type.SpinnerLarge -> styleable.progressStyle.large
            else -> null
        }
        // For bars, width and height become the layout constants MATCH_PARENT (-1) or WRAP_CONTENT
        // (-2); for spinners the style's pixel size is used unless MatchParent overrides it below.
        var width = size?.width?.toInt() ?: progressElement.layout.width.asPlatform()
        var height = size?.height?.toInt() ?: progressElement.layout.height.asPlatform()

        when (progressElement.layout.width) {
            ActionElement.Dimension.MatchParent -> width = ViewGroup.LayoutParams.MATCH_PARENT
            ActionElement.Dimension.WrapContent -> {}
        }
        when (progressElement.layout.height) {
            ActionElement.Dimension.MatchParent -> height = ViewGroup.LayoutParams.MATCH_PARENT
            ActionElement.Dimension.WrapContent -> {}
        }

        // Set before isIndeterminate is chosen; the value is only visible for BarDeterminate.
        progressElement.progress?.also { value ->
            view.progress = value
        }
        // Only BarDeterminate shows a fixed value; every spinner type and BarIndeterminate animate
        // instead.
        view.isIndeterminate = progressElement.type != ProgressActionElement.Type.BarDeterminate
        // The tint goes to whichever drawable is shown: the indeterminate drawable for spinners
        // and BarIndeterminate, the progress drawable for BarDeterminate.
        progressElement.tint?.also { color ->
            if (view.isIndeterminate) {
                view.indeterminateTintList = ColorStateList.valueOf(color)
            } else {
                view.progressTintList = ColorStateList.valueOf(color)
            }
        }
        view.contentDescription = progressElement.altText
        setPaddingDp(view, progressElement.padding)
        view.layoutParams = ViewGroup.LayoutParams(width, height)
        return view
    }

    private fun createView(placeholderElement: PlaceHolderActionElement) : View? {
        val text = context.getString(R.string.action_placeholder_text)

        val size = when (placeholderElement.type) {
            PlaceHolderActionElement.Type.Icon -> styleable.imageStyle.icon
            PlaceHolderActionElement.Type.ImageSmall -> styleable.imageStyle.small
            PlaceHolderActionElement.Type.ImageLarge -> styleable.imageStyle.large
            // WRAP_CONTENT is -2; it is stored as -2.0f in SizeF and truncated back to -2 below,
            // so these types start as wrap_content.
            PlaceHolderActionElement.Type.Text,
            PlaceHolderActionElement.Type.TextTitle,
            PlaceHolderActionElement.Type.TextSubtitle,
            PlaceHolderActionElement.Type.Button -> SizeF(LayoutParams.WRAP_CONTENT.toFloat(),
                LayoutParams.WRAP_CONTENT.toFloat())
        }
        var width = size.width.toInt()
        var height = size.height.toInt()
        // Icon placeholders always use the dedicated placeholder dimensions and ignore
        // MatchParent; for every other type MatchParent replaces the width, and likewise the
        // height below.
        if (placeholderElement.type == PlaceHolderActionElement.Type.Icon) {
            width =
                resources.getDimension(R.dimen.placeholder_action_icon_width).toInt()
        } else {
            when (placeholderElement.layout.width) {
                ActionElement.Dimension.MatchParent -> width = ViewGroup.LayoutParams.MATCH_PARENT
                ActionElement.Dimension.WrapContent -> {}
            }
        }
        if (placeholderElement.type == PlaceHolderActionElement.Type.Icon) {
            height =
                resources.getDimension(R.dimen.placeholder_action_icon_height).toInt()
        } else {
            when (placeholderElement.layout.height) {
                ActionElement.Dimension.MatchParent -> height = ViewGroup.LayoutParams.MATCH_PARENT
                ActionElement.Dimension.WrapContent -> {}
            }
        }

        // Image types get a plain View, which has no content, so its size comes only from the
        // width and height computed above.
        val view = when (placeholderElement.type) {
            PlaceHolderActionElement.Type.Text,
            PlaceHolderActionElement.Type.TextTitle,
            PlaceHolderActionElement.Type.TextSubtitle -> {
                createPlaceholderTextView(placeholderElement.type)
            }
            PlaceHolderActionElement.Type.Button -> {
                createButton(buttonContained)
            }
            else -> {
                View(context)
            }
        }

        // Both the text placeholders and the placeholder button are TextViews, so each shows the
        // placeholder string in the placeholder text color.
        if (view is TextView) {
            view.text = text
            view.setTextColor(context.getColor(R.color.action_placeholder_text_color))
        }

        // view is null only if createPlaceholderTextView finds no style, and it is called here
        // only with the three text types, which all map to one.
        if (view != null) {
            setPaddingDp(view, placeholderElement.padding)
            view.contentDescription = text
            // For the placeholder button this replaces the Material background with the flat
            // placeholder color.
            view.setBackgroundColor(styleable.placeholderStyle.color)
            view.layoutParams = ViewGroup.LayoutParams(width, height)
            // The animation starts as soon as the view is built, before it is attached.
            view.startAnimation(AnimationUtils.loadAnimation(view.context, R.anim.action_placeholder))
        }
        return view
    }

    /**
     * Maps each text placeholder type to its matching TextStyle; any other type yields null and no
     * view.
     */
    private fun createPlaceholderTextView(type: PlaceHolderActionElement.Type) : TextView? {
        val style = when(type) {
            PlaceHolderActionElement.Type.Text -> styleable.textTextStyle
            PlaceHolderActionElement.Type.TextTitle -> styleable.titleTextStyle
            PlaceHolderActionElement.Type.TextSubtitle -> styleable.subtitleTextStyle
            else -> null
        }

        return if (style != null) {
            createTextView(style)
        } else {
            null
        }
    }

    /**
     * The button's Material style comes from the parsed layout attributes and materialContext,
     * while text size, typeface and caps follow the body text style. A single line with end
     * ellipsis makes long labels end in an ellipsis instead of wrapping.
     */
    private fun createButton(attributes: AttributeSet) : MaterialButton {
        val view = MaterialButton(materialContext, attributes)
        view.ellipsize = TextUtils.TruncateAt.END
        view.maxLines = 1
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleable.textTextStyle.size)
        view.setTypeface(null, styleable.textTextStyle.typeface)
        CustomFont.getInstance(context).applyFont(view)
        view.isAllCaps = styleable.textTextStyle.uppercase
        view.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        return view
    }

    private fun createView(buttonElement: ButtonActionElement) : View {
        // Chooses which parsed layout's attributes, and so which Material button style, the button
        // is built from.
        val attributes = when(buttonElement.type){
            ButtonActionElement.Type.Contained -> buttonContained
            ButtonActionElement.Type.Outlined -> buttonOutlined
            ButtonActionElement.Type.Text -> buttonText
        }
        val view = createButton(attributes)
        view.text = buttonElement.text
        view.setIcon(buttonElement.icon?.loadDrawable(context))
        when(buttonElement.type) {
            ButtonActionElement.Type.Contained -> {
                val color = buttonElement.color
                val onColor = buttonElement.onColor
                // Contained colors apply only when both color and onColor are set; with either
                // missing the button keeps the style's defaults. onColor is used for text, icon,
                // stroke and ripple.
                if (color != null && onColor != null) {
                    view.setBackgroundColor(color)
                    view.setTextColor(onColor)
                    view.iconTint = ColorStateList.valueOf(onColor)
                    view.strokeColor = ColorStateList.valueOf(onColor)
                    view.rippleColor = ColorStateList.valueOf(onColor)
                }
            }
            ButtonActionElement.Type.Outlined,
            ButtonActionElement.Type.Text -> {
                // Outlined and text buttons use one color for ripple, stroke, icon and text, and
                // keep the style's background.
                buttonElement.color?.also { color ->
                    view.rippleColor = ColorStateList.valueOf(color)
                    view.strokeColor = ColorStateList.valueOf(color)
                    view.iconTint = ColorStateList.valueOf(color)
                    view.setTextColor(color)
                }
            }
        }
        // Without an action the button gets no click listener and is disabled.
        buttonElement.action?.also { action ->
            view.setOnClickListener {
                actionOnClickListener(action)
            }
        } ?: run {
            view.isEnabled = false
        }
        view.gravity = buttonElement.layout.gravity.asPlatform()
        view.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        view.layoutParams = ViewGroup.LayoutParams(
            buttonElement.layout.width.asPlatform(),
            buttonElement.layout.height.asPlatform())
        // Minimum height from the library dimension, in pixels.
        view.minimumHeight = resources.getDimension(R.dimen.action_small_minimum_height).toInt()
        setPaddingDp(view, buttonElement.padding)

        return view
    }

    /**
     * Maps library gravity values one to one onto platform Gravity constants; None becomes
     * NO_GRAVITY.
     */
    private fun ActionElement.Gravity.asPlatform() : Int {
        return when(this) {
            ActionElement.Gravity.Start -> Gravity.START
            ActionElement.Gravity.End -> Gravity.END
            ActionElement.Gravity.Top -> Gravity.TOP
            ActionElement.Gravity.Bottom -> Gravity.BOTTOM
            ActionElement.Gravity.Center -> Gravity.CENTER
            ActionElement.Gravity.CenterVertical -> Gravity.CENTER_VERTICAL
            ActionElement.Gravity.CenterHorizontal -> Gravity.CENTER_HORIZONTAL
            ActionElement.Gravity.None -> Gravity.NO_GRAVITY
        }
    }

    /**
     * Maps library dimensions onto the platform constants MATCH_PARENT (-1) and WRAP_CONTENT (-2).
     */
    private fun ActionElement.Dimension.asPlatform() : Int {
        return when(this) {
            ActionElement.Dimension.MatchParent -> LayoutParams.MATCH_PARENT
            ActionElement.Dimension.WrapContent -> LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Converts dp to pixels by multiplying by density and truncating: 5 dp at density 2.75 gives
     * 13.75, so 13 px. Relative padding makes start and end follow the view's layout direction.
     */
    private fun setPaddingDp(view: View, padding: ActionElement.Padding) {
        view.setPaddingRelative(
            (padding.start * density).toInt(),
            (padding.top * density).toInt(),
            (padding.end * density).toInt(),
            (padding.bottom * density).toInt())
    }

    /**
     * Converts each dp margin to pixels with the same multiply-and-truncate rule as setPaddingDp.
     */
    private fun setMarginsDp(params: MarginLayoutParams, margin: ActionElement.Margin) {
        params.setMargins(
            (margin.start * density).toInt(),
            (margin.top * density).toInt(),
            (margin.end * density).toInt(),
            (margin.bottom * density).toInt()
        )
    }

    /**
     * Resolve a theme attribute to the resource id it points to
     */
    private fun Resources.Theme.resolveAttribute(attr: Int) : Int {
        // resolveRefs is true, so references are followed to the final value; resourceId is 0 when
        // the attribute resolves to a literal value rather than to a resource.
        val value = TypedValue()
        resolveAttribute(attr, value, true)
        return value.resourceId
    }

    /**
     * Icon.loadDrawableAsync loads off the main thread and delivers the result through a Handler
     * on the main looper, so setImageDrawable runs on the UI thread. The weak reference keeps a
     * pending load from holding the ImageView; if it is collected first, the drawable is dropped.
     */
    private fun loadDrawableAsync(imageView: ImageView, icon: Icon) {
        val weakReference = WeakReference(imageView)
        icon.loadDrawableAsync(imageView.context.applicationContext, {
            weakReference.get()?.also { view ->
                view.setImageDrawable(it)
            }
        }, Handler(Looper.getMainLooper()))
    }

    companion object {
        const val MATCH_PARENTF = -1.0f

        /**
         * Get an attributes object from a layout resource
         *
         * @param resources  Resources instance to be used
         * @param layoutResId Layout resource
         *
         * @return The attributes object
         */
        private fun layoutAttributeSet(
            resources: Resources,
            layoutResId: Int
        ) : AttributeSet {
            // Advances past the prolog to the layout's root element, so the returned AttributeSet
            // exposes that element's attributes, such as its style; the loop also stops at
            // END_DOCUMENT if the file has no element.
            val xmlParser = resources.getLayout(layoutResId)
            var type: Int = XmlPullParser.START_DOCUMENT
            while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                type = xmlParser.next()
            }
            return Xml.asAttributeSet(xmlParser)
        }
    }
}
