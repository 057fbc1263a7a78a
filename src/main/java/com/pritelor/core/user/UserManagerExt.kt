package com.pritelor.core.user

/**
 * Gets the current attendee's [EventbaseAccount]
 * from the [UserManager.getCurrentUser]
 * @receiver [UserManager]
 */
fun UserManager.currentEventBaseAccount(): EventbaseAccount? {
    // Returns the first EventbaseAccount in the set's iteration order. Null when there is no
    // current user or no such account.
    return currentUser?.accounts?.filterIsInstance<EventbaseAccount>()?.firstOrNull()
}

/**
 * gets the [Profile] associated with current logged in user
 * @receiver [UserManager]
 */
fun UserManager.currentProfile(): Profile? {
    return currentUser?.profile
}

/**
 * Gets the attendee's [EventbaseAccount]
 * @receiver [User]
 */
fun User?.eventBaseAccount(): EventbaseAccount? {
    // Can be called on a null User, which gives null, just as a user without an EventbaseAccount
    // does.
    return this?.accounts?.filterIsInstance<EventbaseAccount>()?.firstOrNull()
}
