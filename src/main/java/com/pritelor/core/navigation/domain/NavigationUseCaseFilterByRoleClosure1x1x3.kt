/*
 * Returns its Boolean argument unchanged, so as a predicate it keeps only true.
 */
package com.pritelor.core.navigation.domain

object NavigationUseCaseFilterByRoleClosure1x1x3 : (Boolean) -> Boolean
{
    override operator fun invoke(it: Boolean): Boolean = it
}
