package com.pritelor.core.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.NavigationComponent
import com.pritelor.core.navigation.view.DrawerMenuItemPresenter
import com.pritelor.core.navigation.view.DrawerMenuView
import com.pritelor.core.navigation.view.item.MenuItem
import com.pritelor.core.navigation.view.viewholder.BadgeMenuItemVH
import com.pritelor.core.navigation.view.viewholder.MenuItemViewHolder
import com.pritelor.player.controller.AzimovMediaController
import com.pritelor.player.controller.GenericAzimovMediaController
import com.pritelor.router.Router
import com.pritelor.router.RouterComponent
import com.pritelor.router.data.RoutingState
import com.pritelor.screen.tos.TosComponent
import com.selbero.azimov.R
import com.selbero.azimov.fragments.AzimovDialog_F
import com.selbero.azimov.fragments.AzimovFragmentImpl
import com.selbero.azimov.interfaces.OnBackPressListener
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.pojo.ScreenHelper
import com.selbero.azimov.pojo.info.ReplaceInfo
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.Log
import com.squareup.otto.Subscribe
import com.selbero.azimov.otto.DialogPostWrapper
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

/**
 * The main activity: the drawer menu of the event's navigation, and the content pane that shows
 * the screen of each posted [Nav], starting with the default navigation item
 */
open class NavActivity : AppCompatActivity(), DrawerMenuView {

    protected val component: NavigationComponent by lazy {
        Product.getInstance().getAppComponent(NavigationComponent::class.java)
    }

    private val router: Router by lazy { Product.getInstance().getAppComponent(RouterComponent::class.java).router }

    protected var currentNav: Nav? = null
        private set

    private val disposables = CompositeDisposable()
    private val menuAdapter = MenuAdapter()
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var presenter: DrawerMenuItemPresenter
    private val previousTitles = ArrayDeque<CharSequence?>()

    /** The audio player's control under the content, while an audio service plays */
    private lateinit var mediaController: AzimovMediaController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nav)
        drawerLayout = findViewById(R.id.drawer_layout)
        findViewById<RecyclerView>(R.id.left_drawer).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = menuAdapter
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount < previousTitles.size) {
                title = previousTitles.removeLast()
            }
        }
        BusProvider.register(navigations)
        mediaController = GenericAzimovMediaController(this, findViewById<FrameLayout>(R.id.fl_media_control_holder),
            Product.getInstance())
        presenter = DrawerMenuItemPresenter(component, currentNav)
        presenter.attachView(this)
        presenter.initDrawerItems()

        if (savedInstanceState == null) {
            // a link handed in by NavActivityIntent opens its screen in this activity
            intent?.data?.let { show(Nav(it)) } ?: showDefaultNavigationItem()
        }
    }

    private fun showDefaultNavigationItem() {
        if (Product.getInstance().getScreenComponent(TosComponent::class.java).provideTosUseCase()
                .shouldShowTermsOfService()) {
            showTermsOfService()
            return
        }
        // the router's first screen scope finds the default navigation item
        router.route("/first-screen", emptyMap()) { routingContext ->
            runOnUiThread {
                // the route may finish after the activity is gone
                if (isDestroyed) return@runOnUiThread
                (routingContext.data["firstScreenUri"] as? String)?.takeIf { routingContext.state == RoutingState.Finished }
                    ?.let { show(Nav(Uri.parse(it))) } ?: Log.d(TAG, "No first screen: ${routingContext.state}")
            }
        }
    }

    /**
     * Shows the terms of service, with the drawer closed, until they are accepted
     */
    private fun showTermsOfService() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        show(Nav(TosComponent.PATH).apply { title = getString(R.string.terms_of_service_title) })
    }

    /**
     * Leaves the terms of service for the default navigation item, which takes their place
     */
    fun onTermsOfServiceAccepted() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportFragmentManager.findFragmentById(R.id.content_frame)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        showDefaultNavigationItem()
    }

    /**
     * Receives the posted navigations; the bus finds subscribers in the registered object's own class only,
     * so this object, not the activity, whose subclasses would hide them, is registered
     */
    private val navigations = object {
        @Subscribe
        fun onReplaceInfo(replaceInfo: ReplaceInfo) {
            show(replaceInfo.nav)
        }

        @Subscribe
        fun onNav(nav: Nav) {
            show(nav)
        }

        @Subscribe
        fun onDialog(wrapper: DialogPostWrapper) {
            wrapper.dialog.show(supportFragmentManager, wrapper.tag)
        }
    }

    /**
     * Shows the screen of a [Nav]: the login, dialogs over the activity, other screens (and the fragments that
     * can be either, [AzimovDialog_F]) in the content pane
     */
    open fun show(nav: Nav) {
        // the router's scopes handle the app's own paths (/debug, /event_guide ...); the other paths are screens
        router.route(nav.urlString(false), mapOf("currentActivity" to WeakReference<Activity>(this))) { routingContext ->
            if (routingContext.state is RoutingState.Failed) {
                runOnUiThread { if (!isDestroyed) showScreen(nav) }
            }
        }
    }

    private fun showScreen(nav: Nav) {
        if (nav.path == "/login") {
            // the attendee API shows its login dialog and tells the program of the login
            AttendeeApi.getInstance().login(this, null)
            return
        }
        val fragment = nav.fragment() ?: return
        if (fragment is DialogFragment && fragment !is AzimovDialog_F) {
            fragment.show(supportFragmentManager, nav.path)
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment)
        if (supportFragmentManager.findFragmentById(R.id.content_frame) != null) {
            // the previous screen comes back on back
            previousTitles.addLast(title)
            transaction.addToBackStack(nav.path)
        }
        transaction.commit()
        currentNav = nav
        title = nav.title ?: (fragment as? AzimovFragmentImpl)?.title ?: ScreenHelper.getInstance().getTitleFromPath(nav)
        drawerLayout.closeDrawers()
    }

    override fun setMenuItems(menuItems: List<MenuItem>, selectedPosition: Int) {
        menuAdapter.items = menuItems
    }

    override fun setPinnedMenuItems(menuItems: List<MenuItem>, selectedPosition: Int) {
        menuAdapter.pinnedItems = menuItems
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // the screen in the content pane may handle the back press itself
        if ((supportFragmentManager.findFragmentById(R.id.content_frame) as? OnBackPressListener)?.onBackPress() == true) {
            return
        }
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        mediaController.onStart()
    }

    override fun onResume() {
        super.onResume()
        mediaController.onResume()
    }

    override fun onPause() {
        mediaController.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mediaController.onDestroy()
        BusProvider.unregister(navigations)
        presenter.detachView()
        disposables.clear()
        super.onDestroy()
    }

    /**
     * The drawer rows: the menu items, then the pinned ones
     */
    private inner class MenuAdapter : RecyclerView.Adapter<MenuItemViewHolder>() {
        var items: List<MenuItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }
        var pinnedItems: List<MenuItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        private fun item(position: Int) =
            if (position < items.size) items[position] else pinnedItems[position - items.size]

        override fun getItemCount() = items.size + pinnedItems.size

        override fun getItemViewType(position: Int) =
            component.menuItemViewHolderFactory.getItemViewType(item(position))

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            component.menuItemViewHolderFactory.createViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
            // a row bound again (the drawer's items changed) ends its previous binding first
            (holder as? BadgeMenuItemVH)?.recycle()
            holder.bind(item(position), component.getTheme(this@NavActivity))
        }

        override fun onViewRecycled(holder: MenuItemViewHolder) {
            (holder as? BadgeMenuItemVH)?.recycle()
        }
    }

    companion object {
        private const val TAG = "NavActivity"
    }
}
