package com.pritelor.actions.api

/**
 * The type of an action (link, share, registration ...), the key under which its provider is registered
 */
interface ActionType {
    val name: String
}
