/*
 * Builds a NavigationUseCase on an IO thread from the current SQLCipher database, the user
 * database, AttendeeApi and the beacon delegate manager, then publishes it through a
 * BehaviorSubject. After init registers the component, attendee login, attendee logout and
 * finished database updates each start a fresh build. The first read of navigationUseCase starts
 * the initial build. Subscribers always receive the most recent use case.
 */
package com.pritelor.core.navigation

import android.content.Context

import com.pritelor.beacon.BeaconComponent
import com.pritelor.core.AppComponent
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.data.DefaultNavigationStore
import com.pritelor.core.navigation.domain.NavigationUseCase
import com.pritelor.core.navigation.view.DrawerMenuTheme
import com.pritelor.core.navigation.view.item.MenuItemViewFactory
import com.pritelor.core.navigation.view.viewholder.MenuItemViewHolderFactory
import com.pritelor.core.user.DefaultRoleStore
import com.pritelor.core.util.Product
import com.pritelor.core.util.get
import com.pritelor.database.DatabaseComponent
import com.squareup.otto.Subscribe
import com.selbero.azimov.model.Model
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.model.userData.UserData
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.Log

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import net.sqlcipher.database.SQLiteDatabase

open class NavigationComponent : AppComponent, Model.OnDatabaseUpdateCompleteListener {

    /**
     * Holds the build in progress; clearing it at each rebuild stops an older unfinished build
     * from emitting after a newer one starts.
     */
    private val disposable = CompositeDisposable()

    open val menuItemViewFactory: MenuItemViewFactory by lazy {
        MenuItemViewFactory()
    }

    open val menuItemViewHolderFactory: MenuItemViewHolderFactory by lazy {
        MenuItemViewHolderFactory()
    }

    /**
     * Replays the latest use case to new subscribers; it is never completed or errored, because
     * build failures are handled inside rebuildUseCase.
     */
    private val navigationSubject = BehaviorSubject.create<NavigationUseCase>()

    // First access triggers the initial build of the use case
    open val navigationUseCase: Observable<NavigationUseCase> by lazy {
        rebuildUseCase()
        // Returned as soon as the build is scheduled, so subscribers get their first value only
        // when the IO thread emits.
        navigationSubject
    }

    /**
     * Without these registrations, login, logout and database-update events never reach this
     * component, and the use case is built only once.
     */
    override fun init() {
        BusProvider.register(this)
        Model.registerOnDatabaseUpdateCompleteListener(this)
    }

    open fun getTheme(context: Context): DrawerMenuTheme = DrawerMenuTheme(context)

    @Subscribe
    fun onAttendeeLogin(onAttendeeLogin: AttendeeApi.OnAttendeeLogin) {
        rebuildUseCase()
    }

    @Subscribe
    fun onAttendeeLogout(onAttendeeLogout: AttendeeApi.OnAttendeeLogout) {
        rebuildUseCase()
    }

    override fun onDatabaseUpdateComplete() {
        rebuildUseCase()
    }

    protected fun rebuildUseCase() {
        disposable.clear()
        disposable.add(
            Single.create<NavigationUseCase> { emitter ->
                val database = Product()[DatabaseComponent::class].scheduleDatabaseUseCase().currentDatabase()?.raw() as? SQLiteDatabase
                val userDb = UserData.getInstance().getdb()

                val delegateManager = Product.getInstance()
                    .getAppComponent(BeaconComponent::class.java)
                    .beaconDelegateManager

                emitter.onSuccess(
                    NavigationUseCase(
                        DefaultNavigationStore(database),
                        DefaultRoleStore(userDb),
                        AttendeeApi.getInstance(),
                        delegateManager
                    )
                )
            }
                .subscribeOn(Schedulers.io())
                .subscribe({ nuc ->
                    navigationSubject.onNext(nuc)
                }, { e ->
                    Log.d(TAG,e.message)
                })
        )
    }

    companion object {

        private const val TAG = "NavigationComponent"

    }
}
