package com.pritelor.core.user

import com.pritelor.push.messages.tags.PushTagService

import io.reactivex.Flowable

internal open class RolesUseCase(
    private val roleStore: RoleStore,
    private val pushTagService: PushTagService?
) {

    /**
     * deletes all stored roles
     * saves the new roles locally
     * replaces the "role" push tags with the saved role names
     */
    @Suppress("UNUSED_PARAMETER")
    fun updateRoles(id: Long, roles: List<Role>): Flowable<Role> {
        // If deleteAllRoles reports false, filter leaves an empty stream, so nothing is saved, the
        // push tags stay as they were, and the returned Flowable completes without emitting.
        return deleteRoles(roles)
            .flatMapSingle { rolesList ->
                roleStore.saveRoles(rolesList).toList()
            }
            .doOnNext { savedRoles ->
                pushTagService?.replaceTags("role", savedRoles.map { it.name }.toSet())
            }
            .flatMapIterable { it }
    }

    /**
     * Invalidates the roles e.g. deletes all roles
     *
     * @return [Flowable] returns the input to be used by downstream
     * if the deletion succeeded
     */
    private fun deleteRoles(roles: List<Role>): Flowable<List<Role>> {
        // The caller's list is passed on only when deletion returns true. The stored roles are
        // therefore cleared before any new role is saved.
        return roleStore
            .deleteAllRoles()
            .filter { it }
            .map { roles }
            .toFlowable()
    }

    fun getRoles(id: Long): Flowable<Role> {
        return roleStore.getRoles()
    }
}
