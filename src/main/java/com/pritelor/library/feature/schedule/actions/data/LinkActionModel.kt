package com.pritelor.library.feature.schedule.actions.data

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.core.model.ObjectIdentifier

/**
 * A link action of an object: the [url] of its data extension, [isOpening] while the link is to be opened
 */
data class LinkActionModel(
    override val objectIdentifier: ObjectIdentifier,
    override val type: ActionType,
    val url: String? = null,
    val isOpening: Boolean = false,
) : ActionModel
