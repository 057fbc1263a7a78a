/*
 * Wires the direct inbox message stack: a push inbox, plus a use case that reads through a
 * repository backed by a local data source over two database streams. The use case, repository and
 * local source are lazy, so the first read of getAllDirectMessagesUseCase builds the whole chain
 * in that order. The two database observables, by contrast, are created when the component is
 * constructed.
 */
package com.selbero.azimov.fragments.directmessage.view

import com.pritelor.core.model.Product
import com.pritelor.core.user.UserManager
import com.pritelor.core.user.currentProfile
import com.pritelor.push.messages.PushInbox
import com.pritelor.push.urbanairship.data.UrbanAirshipPushInbox
import com.selbero.azimov.fragments.directmessage.data.DefaultDirectInboxMessagesLocalDataSource
import com.selbero.azimov.fragments.directmessage.data.DirectInboxMessageRepository
import com.selbero.azimov.fragments.directmessage.data.DirectInboxMessagesLocalDataSource
import com.selbero.azimov.fragments.directmessage.data.mapper.DirectInboxMessageMapperFromCursor
import com.selbero.azimov.fragments.directmessage.domain.DefaultDirectInboxMessageRepository
import com.selbero.azimov.fragments.directmessage.domain.DirectInboxMessageTransformer
import com.selbero.azimov.fragments.directmessage.domain.GetAllDirectMessagesUseCase
import com.selbero.azimov.model.attendee.AttendeeAccessDataSource
import com.selbero.azimov.model.userData.UserAccessDatabaseSource
import com.selbero.azimov.services.Sync

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import net.sqlcipher.database.SQLiteDatabase

open class DefaultDirectInboxAppComponent(
    protected open val product: Product
) : DirectInboxAppComponent {

    /**
     * Created on first access, then the same instance is returned for the life of this component.
     */
    override val inbox: PushInbox by lazy {
        UrbanAirshipPushInbox()
    }

    // region Database
    protected open val userDatabase: Observable<SQLiteDatabase> =
        UserAccessDatabaseSource()
            .observeOn(Schedulers.io())
            .replay(1)
            .refCount()

    /**
     * Like the user database, this uses replay(1).refCount(): concurrent subscribers share one
     * upstream subscription, a late subscriber gets the last emitted database, and the upstream is
     * dropped when the last subscriber leaves.
     */
    protected open val attendeeDatabase: Observable<SQLiteDatabase> =
        AttendeeAccessDataSource()
            .observeOn(Schedulers.io())
            .replay(1)
            .refCount()
    // endregion

    override val getAllDirectMessagesUseCase: GetAllDirectMessagesUseCase by lazy {
        GetAllDirectMessagesUseCase(
            getDirectInboxMessageRepository,
            DirectInboxMessageTransformer()
        )
    }

    /**
     * Built lazily on the first read of the use case, so the local source below is built at that
     * same moment.
     */
    private val getDirectInboxMessageRepository: DirectInboxMessageRepository by lazy {
        DefaultDirectInboxMessageRepository(
            getDirectInboxMessagesLocalSource
        )
    }

    /**
     * The user manager, current profile and permissions are looked up once, on first access,
     * because the lazy caches the built data source.
     */
    private val getDirectInboxMessagesLocalSource: DirectInboxMessagesLocalDataSource by lazy {
        val userManager = product.getAppComponent(UserManager::class.java)

        DefaultDirectInboxMessagesLocalDataSource(
            userDatabase,
            attendeeDatabase,
            DirectInboxMessageMapperFromCursor(),
            userManager.currentProfile(),
            Sync.getPermissions()
        )
    }
}
