package com.pritelor.core.user

/**
 * represents a user
 * @property id id or entity representing the user
 * @property profile user's profile
 * @property roles user's roles
 * @property accounts the user's connected accounts
 */
data class User(
    val id : Long,
    val profile : Profile? = null,
    val roles : List<Role> = listOf(),
    val accounts : Set<Account> = setOf()
){
    /**
     * Built once when the object is constructed. If two accounts share a providerId, the last one
     * wins and the earlier one cannot be reached through getAccount.
     */
    private val accountMap = accounts.associateBy { it.providerId }

    /**
     * get an existing account using the provider id
     * @param providerId the account provider id
     * @return the [Account] if it exists or null
     */
    fun getAccount(providerId : String) = accountMap[providerId]
}
