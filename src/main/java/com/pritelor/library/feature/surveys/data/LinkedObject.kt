package com.pritelor.library.feature.surveys.data

/** An object a survey is answered for: a session, an entity, the event... */
data class LinkedObject(val type: String, val id: String)
