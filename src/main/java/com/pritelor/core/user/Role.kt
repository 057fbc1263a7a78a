package com.pritelor.core.user

/**
 * A role of the user
 * @property id the role id, as used by the navigation roles
 * @property name the role name
 */
data class Role(val id: Int, val name: String) {

    /**
     * @param id the role id as given by the login reply's roles map
     */
    constructor(id: String, name: String) : this(id.toInt(), name)
}
