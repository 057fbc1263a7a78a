package com.pritelor.actions.api

/**
 * The action providers, by action type
 */
class ActionRegistry {

    private val providers: MutableMap<ActionType, ActionProvider<*>> = mutableMapOf()

    operator fun get(type: ActionType): ActionProvider<*>? = providers[type]

    operator fun plus(provider: ActionProvider<*>): ActionRegistry {
        providers[provider.type] = provider
        return this
    }

    fun getAll(): List<ActionProvider<*>> = providers.values.toList()
}
