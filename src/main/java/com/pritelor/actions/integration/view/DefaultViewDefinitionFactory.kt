/*
 * Turns an action and its display settings into a tree of view elements in one of three sizes:
 * icon, small or large. It does this for three states: ready to use, a placeholder before content
 * is available, and a progress view while loading. Each public method switches on ActionViewStyle
 * and hands off to a private builder. Each builder nests element builders with += inside apply,
 * then sets style and action on the outer definition before build. Colours follow one rule
 * throughout: a colour set on the ViewDefinitionStyle wins, otherwise the shared theme supplies
 * one, picked by the enabled flag where that state matters.
 */
package com.pritelor.actions.integration.view

import android.content.Context
import android.graphics.drawable.Icon

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionViewStyle
import com.pritelor.actions.api.view.ActionElementViewDefinition
import com.pritelor.actions.api.view.ActionsTheme
import com.pritelor.actions.api.view.ViewDefinitionFactory
import com.pritelor.actions.api.view.ViewDefinitionStyle
import com.pritelor.actions.api.view.element.ActionElement
import com.pritelor.actions.api.view.element.ActionElementRowLayout
import com.pritelor.actions.api.view.element.ButtonActionElement
import com.pritelor.actions.api.view.element.ClickableActionElement
import com.pritelor.actions.api.view.element.ImageActionElement
import com.pritelor.actions.api.view.element.PlaceHolderActionElement
import com.pritelor.actions.api.view.element.ProgressActionElement
import com.pritelor.actions.api.view.element.TextActionElement
import com.selbero.azimov.Controller

/**
 * Default view definition factory
 */
internal class DefaultViewDefinitionFactory(private val theme: ActionsTheme): ViewDefinitionFactory {

    /**
     * Builds the definition shown for an action in its normal state; the ViewDefinitionStyle
     * supplies the icon resource, label, colours and the enabled and active flags that the private
     * builders read.
     */
    override fun standard(
        context: Context,
        action: ActionModel,
        actionViewStyle: ActionViewStyle,
        viewDefinitionStyle: ViewDefinitionStyle
    ): ActionElementViewDefinition {
        // As a when expression this must cover every ActionViewStyle constant, so adding a
        // constant will not compile until it gets a branch here and in progress.
        return when(actionViewStyle) {
            ActionViewStyle.Icon -> standardIconViewDefinition(context, action, viewDefinitionStyle)
            ActionViewStyle.Small -> standardSmallViewDefinition(context, action, viewDefinitionStyle)
            ActionViewStyle.Large -> standardLargeViewDefinition(context, action, viewDefinitionStyle)
        }
    }

    // creates a standard icon view definition
    private fun standardIconViewDefinition(
        context: Context,
        action: ActionModel,
        definitionStyle: ViewDefinitionStyle
    ): ActionElementViewDefinition {
        return ActionElementViewDefinition.Builder().apply {
            // The clickable wrapper is added whether or not the action is enabled; tapping is
            // switched off through tappingEnabled instead, so the icon keeps the same element
            // structure in both states.
            this += ClickableActionElement.Builder().apply {
                clickableAction = action
                tappingEnabled = definitionStyle.enabled
                this += ImageActionElement.Builder().apply {
                    imageType = ImageActionElement.Type.Icon
                    image = Icon.createWithResource(context, definitionStyle.icon)
                    // An explicit primaryColor overrides the theme even for a disabled action;
                    // only when it is null does enabled pick the colour, e.g. enabled false with
                    // primaryColor null gives theme.getDisabledIconColor.
                    tint = definitionStyle.primaryColor ?: if(definitionStyle.enabled) {
                        theme.getPrimaryColor(context)
                    } else {
                        theme.getDisabledIconColor(context)
                    }
                    // The label is used as alternative text because the icon view shows no visible
                    // text.
                    altText = definitionStyle.label
                    layout = ActionElement.Layout(gravity = ActionElement.Gravity.Center)
                    padding = ActionElement.Padding(8, 8, 8, 8)
                }
            }
            // style and action are set on the outer definition builder, not on the nested
            // elements, so the built definition records which size it was made for and which
            // action it belongs to.
            style = ActionViewStyle.Icon
            this.action = action
        }.build()
    }

    // creates a standard small view definition
    private fun standardSmallViewDefinition(
        context: Context,
        action: ActionModel,
        definitionStyle: ViewDefinitionStyle
    ): ActionElementViewDefinition {
        return ActionElementViewDefinition.Builder().apply {
            // A disabled small action gets plain text with no action attached instead of a button,
            // so no element here carries the action.
            if(definitionStyle.enabled) {
                this += ButtonActionElement.Builder().apply {
                    // active only chooses the button look: true gives a Contained button, false an
                    // Outlined one; it has no effect when the action is disabled.
                    type = if(definitionStyle.active) ButtonActionElement.Type.Contained else ButtonActionElement.Type.Outlined
                    text = definitionStyle.label
                    // Unlike the icon view, the button never uses a disabled colour; color and
                    // onColor fall back to the theme's primary and on colours.
                    color = definitionStyle.primaryColor ?: theme.getPrimaryColor(context)
                    onColor = definitionStyle.onPrimaryColor ?: theme.getOnColor(context)
                    this.action = action
                    layout = ActionElement.Layout(ActionElement.Dimension.MatchParent, ActionElement.Dimension.MatchParent, ActionElement.Gravity.Center)
                    padding = ActionElement.Padding(16, 0, 16, 0)
                    margin = ActionElement.Margin(8, 0, 16, 0)
                }
            } else {
                this += TextActionElement.Builder().apply {
                    text = definitionStyle.label
                    // Falls back to the theme's disabled text colour because this branch is
                    // reached only when enabled is false.
                    tint = definitionStyle.primaryColor ?: theme.getDisabledTextColor(context)
                    layout = ActionElement.Layout(ActionElement.Dimension.MatchParent, ActionElement.Dimension.WrapContent, ActionElement.Gravity.CenterVertical)
                    margin = ActionElement.Margin(4, 0, 4, 0)
                    textGravity = ActionElement.Gravity.Start
                }
            }

            style = ActionViewStyle.Small
            this.action = action
        }.build()
    }

    // creates a standard large view definition
    private fun standardLargeViewDefinition(
        context: Context,
        action: ActionModel,
        definitionStyle: ViewDefinitionStyle
    ): ActionElementViewDefinition {
        return ActionElementViewDefinition.Builder().apply {
            // The row is built before deciding where it goes, so the same row builder can be added
            // either inside a clickable wrapper or straight into the definition; it is added
            // exactly once in either branch.
            val rowLayout = ActionElementRowLayout.Builder().apply {
                layout = ActionElement.Layout(ActionElement.Dimension.MatchParent, ActionElement.Dimension.MatchParent, ActionElement.Gravity.CenterVertical)

                this += ImageActionElement.Builder().apply {
                    imageType = ImageActionElement.Type.Icon
                    image = Icon.createWithResource(context, definitionStyle.icon)
                    // Same colour rule as the icon view: primaryColor first, then the theme's
                    // primary or disabled icon colour depending on enabled.
                    tint = definitionStyle.primaryColor ?: if(definitionStyle.enabled) {
                        theme.getPrimaryColor(context)
                    } else {
                        theme.getDisabledIconColor(context)
                    }
                    altText = definitionStyle.label
                    layout = ActionElement.Layout(height = ActionElement.Dimension.MatchParent, gravity = ActionElement.Gravity.CenterVertical)
                    margin = ActionElement.Margin(8, 8, 8, 8)
                }

                this += TextActionElement.Builder().apply {
                    text = definitionStyle.label
                    textGravity = ActionElement.Gravity.CenterVertical
                    layout = ActionElement.Layout(ActionElement.Dimension.MatchParent, ActionElement.Dimension.WrapContent)
                    padding = ActionElement.Padding(top = 16, bottom = 16)
                }
            }

            // Only an enabled action gets a clickable wrapper; unlike the icon view, which always
            // wraps and toggles tappingEnabled, a disabled large row has no clickable element at
            // all.
            if(definitionStyle.enabled) {
                this += ClickableActionElement.Builder().apply {
                    clickableAction = action
                    this += rowLayout
                }
            } else {
                this += rowLayout
            }

            style = ActionViewStyle.Large
            this.action = action
        }.build()
    }

    // creates a placeholder element definition to be used as the placeholder in the UI
    override fun placeholder(
        action: ActionModel,
        style: ActionViewStyle
    ): ActionElementViewDefinition {
        // Needs no Context or ViewDefinitionStyle because placeholders carry no icon, label or
        // colour, only typed shapes with layout values.
        return ActionElementViewDefinition.Builder().apply {
            this += ActionElementRowLayout.Builder().apply {
                // The outer row's layout per style matches the gravity of the standard views:
                // centred for Icon and Small, full size and vertically centred for Large.
                when(style) {
                    ActionViewStyle.Icon -> layout = ActionElement.Layout(gravity = ActionElement.Gravity.Center)
                    ActionViewStyle.Small -> layout = ActionElement.Layout(ActionElement.Dimension.MatchParent, ActionElement.Dimension.MatchParent, ActionElement.Gravity.Center)
                    ActionViewStyle.Large -> layout = ActionElement.Layout(ActionElement.Dimension.MatchParent, ActionElement.Dimension.MatchParent, ActionElement.Gravity.CenterVertical)
                }

                // A second switch adds the shapes: one icon shape for Icon, one button shape for
                // Small, or for Large an icon shape followed by a text shape.
                when(style) {
                    ActionViewStyle.Icon -> {
                        this += PlaceHolderActionElement.Builder().apply {
                            type = PlaceHolderActionElement.Type.Icon
                            layout = ActionElement.Layout(gravity = ActionElement.Gravity.Center)
                        }
                    }
                    ActionViewStyle.Small -> {
                        this += PlaceHolderActionElement.Builder().apply {
                            type = PlaceHolderActionElement.Type.Button
                            layout = ActionElement.Layout(ActionElement.Dimension.MatchParent, ActionElement.Dimension.MatchParent, ActionElement.Gravity.Center)
                            padding = ActionElement.Padding(16, 0, 16, 0)
                            margin = ActionElement.Margin(4, 0, 4, 0)
                        }
                    }
                    ActionViewStyle.Large -> {

                        this += PlaceHolderActionElement.Builder().apply {
                            type = PlaceHolderActionElement.Type.Icon
                            // Uses the same layout and 8-unit margins as the icon in the standard
                            // large view.
                            layout = ActionElement.Layout(height = ActionElement.Dimension.MatchParent, gravity = ActionElement.Gravity.CenterVertical)
                            margin = ActionElement.Margin(8, 8, 8, 8)
                        }

                        this += PlaceHolderActionElement.Builder().apply {
                            type = PlaceHolderActionElement.Type.Text
                            layout = ActionElement.Layout(ActionElement.Dimension.MatchParent, ActionElement.Dimension.WrapContent)
                            // Spacing here is set as margin, while the standard large label uses
                            // padding of 16 at top and bottom.
                            margin = ActionElement.Margin(8, 16, 8, 16)
                        }
                    }
                }
            }

            this.style = style
            this.action = action
        }.build()
    }

    // creates a progress icon view definition
    private fun progressIconViewDefinition(
        factory: DefaultViewDefinitionFactory,
        model: ActionModel,
        style: ViewDefinitionStyle
    ): ActionElementViewDefinition {
        // Shows only a spinner, with the label kept as altText; no clickable wrapper is added in
        // any progress builder.
        return ActionElementViewDefinition.Builder().apply {
            this += ProgressActionElement.Builder().apply {
                type = ProgressActionElement.Type.SpinnerIcon
                altText = style.label
                // factory is always this when called from progress, so factory.theme is the same
                // theme the standard builders use; the Context comes from Controller.getContext()
                // because progress receives none.
                tint = style.primaryColor ?: factory.theme.getProgressColor(Controller.getContext())
                layout = ActionElement.Layout(gravity = ActionElement.Gravity.Center)
                padding = ActionElement.Padding(8, 8, 8, 8)
            }

            this.style = ActionViewStyle.Icon
            this.action = model
        }.build()
    }

    // creates a progress small view definition
    private fun progressSmallViewDefinition(
        factory: DefaultViewDefinitionFactory,
        model: ActionModel,
        style: ViewDefinitionStyle
    ): ActionElementViewDefinition {
        return ActionElementViewDefinition.Builder().apply {
            this += ActionElementRowLayout.Builder().apply {
                // The row is full width but wraps its height, whereas the standard small button
                // matches the parent's height.
                layout = ActionElement.Layout(ActionElement.Dimension.MatchParent, ActionElement.Dimension.WrapContent, ActionElement.Gravity.Center)
                margin = ActionElement.Margin(8, 0, 8, 0)

                // a spinner icon
                this += ProgressActionElement.Builder().apply {
                    type = ProgressActionElement.Type.SpinnerIcon
                    altText = style.label
                    tint = style.primaryColor ?: factory.theme.getProgressColor(Controller.getContext())
                    padding = ActionElement.Padding(4, 4, 4, 4)
                }

                // the label
                this += TextActionElement.Builder().apply {
                    text = style.label
                    // Spinner and label share one tint: primaryColor if set, otherwise the theme's
                    // progress colour; the enabled flag is not read by any progress builder.
                    tint = style.primaryColor ?: factory.theme.getProgressColor(Controller.getContext())
                    textGravity = ActionElement.Gravity.CenterVertical
                    layout = ActionElement.Layout(ActionElement.Dimension.MatchParent, ActionElement.Dimension.MatchParent)
                }
            }

            this.style = ActionViewStyle.Small
            this.action = model
        }.build()
    }

    // creates a progress large view definition
    private fun progressLargeViewDefinition(
        factory: DefaultViewDefinitionFactory,
        model: ActionModel,
        style: ViewDefinitionStyle
    ): ActionElementViewDefinition {
        // Keeps the full-size, vertically centred row of the standard large view, with the spinner
        // taking the icon's place.
        return ActionElementViewDefinition.Builder().apply {
            this += ActionElementRowLayout.Builder().apply {
                layout = ActionElement.Layout(ActionElement.Dimension.MatchParent, ActionElement.Dimension.MatchParent, ActionElement.Gravity.CenterVertical)

                // a spinner icon
                this += ProgressActionElement.Builder().apply {
                    type = ProgressActionElement.Type.SpinnerIcon
                    altText = style.label
                    tint = style.primaryColor ?: factory.theme.getProgressColor(Controller.getContext())
                    padding = ActionElement.Padding(8, 8, 8, 8)
                    layout = ActionElement.Layout(gravity = ActionElement.Gravity.Center)
                }

                // the label
                this += TextActionElement.Builder().apply {
                    text = style.label
                    tint = style.primaryColor ?: factory.theme.getProgressColor(Controller.getContext())
                    textGravity = ActionElement.Gravity.CenterVertical
                    // Title is the only text type set in this factory; every other label leaves
                    // type at the builder's default.
                    type = TextActionElement.Type.Title
                    layout = ActionElement.Layout(ActionElement.Dimension.MatchParent, ActionElement.Dimension.WrapContent)
                    padding = ActionElement.Padding(top = 16, bottom = 16)
                }
            }

            this.style = ActionViewStyle.Large
            this.action = model
        }.build()
    }

    // returns an element view definition to display the action in a loading state inside the current UI
    override fun progress(
        action: ActionModel,
        actionViewStyle: ActionViewStyle,
        viewDefinitionStyle: ViewDefinitionStyle
    ): ActionElementViewDefinition {
        // Same dispatch as standard; passing this lets the private builders reach theme through
        // their factory parameter.
        return when(actionViewStyle) {
            ActionViewStyle.Icon -> progressIconViewDefinition(this, action, viewDefinitionStyle)
            ActionViewStyle.Small -> progressSmallViewDefinition(this, action, viewDefinitionStyle)
            ActionViewStyle.Large -> progressLargeViewDefinition(this, action, viewDefinitionStyle)
        }
    }

}
