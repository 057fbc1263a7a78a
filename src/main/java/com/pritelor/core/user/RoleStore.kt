package com.pritelor.core.user

import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Stores the roles of the user
 */
interface RoleStore {

    fun getRoles(): Flowable<Role>

    /**
     * @return the saved roles
     */
    fun saveRoles(roles: List<Role>): Flowable<Role>

    /**
     * @return true once all the roles are deleted
     */
    fun deleteAllRoles(): Single<Boolean>
}
