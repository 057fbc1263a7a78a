package com.pritelor.core.model

/**
 * The object types that the event's data uses for its objects
 */
object CanonicalTypes {
    val SESSION_OBJECT_TYPE = ObjectType("session")
    val PRIVATE_SESSION_OBJECT_TYPE = ObjectType("private_session")
    val LOCKED_SESSION_OBJECT_TYPE = ObjectType("locked_session")
    val SESSION_CATEGORY_OBJECT_TYPE = ObjectType("event_category")
    val VENUE_CATEGORY_OBJECT_TYPE = ObjectType("venue_category")
}
