/*
 * EntityViewModel whose favorite state defaults to false. Its favorite callback defaults to doing
 * nothing.
 */
package com.pritelor.library.feature.schedule.view.model

import android.content.Context
import com.pritelor.core.model.ObjectIdentifier

data class DefaultEntityViewModel (
    override val title: String,
    override val pictureUrl: String? = null,
    override val subtitle: String? = null,
    override val id: ObjectIdentifier,
    override val favorite: Boolean = false,
    override val onFavoriteChanged: (Context, Boolean) -> Unit = { _ , _ -> }
) : EntityViewModel
