package com.pritelor.library.feature.surveys.view.model

/** The object whose surveys the screen shows: its type (session, entity, event) and id */
data class LinkedObjectViewModel(val type: String, val id: String)
