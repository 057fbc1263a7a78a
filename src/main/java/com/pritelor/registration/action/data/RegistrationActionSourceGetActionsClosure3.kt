package com.pritelor.registration.action.data

/**
 * True when the list of actions is not empty.
 */
internal object RegistrationActionSourceGetActionsClosure3: (List<RegistrationActionModel>) -> Boolean{
    /**
     * An empty list yields false, so a filter using this drops it.
     */
    override fun invoke(it: List<RegistrationActionModel>): Boolean {
        return it.isNotEmpty()
    }
}
