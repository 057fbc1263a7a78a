package com.pritelor.actions.api.view.element

import com.pritelor.actions.api.view.element.ActionElement.*
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionViewStyle
import com.pritelor.actions.api.view.ActionElementViewDefinition

/**
 * The view definition of an action that shows nothing (e.g. a link action without a link): its view is empty
 */
class EmptyViewDefinition(
    action: ActionModel,
    style: ActionViewStyle,
) : ActionElementViewDefinition(Empty, action, style) {

    // An element that no view is made for
    private object Empty : ActionElement {
        override val layout: Layout = Layout()
        override val padding: Padding = Padding()
        override val margin: Margin = Margin()
    }
}
