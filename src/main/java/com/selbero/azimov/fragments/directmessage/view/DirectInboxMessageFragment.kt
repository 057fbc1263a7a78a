/*
 * Shows the direct message inbox as a list on the MVI list fragment base. The view model comes
 * from the screen component's factory through ViewModelProvider. The adapter is set in onAttach
 * and the empty view is configured when the base asks for it. Each resume records a screen view,
 * and list position changes reach the view model as UpdateListPosition intents.
 */
package com.selbero.azimov.fragments.directmessage.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.pritelor.analytics2.domain.ScreenView
import com.pritelor.core.model.Product
import com.pritelor.mvi.intent.MviIntent
import com.pritelor.mvi.view.MviListAdapter
import com.pritelor.mvi.view.MviListFragment
import com.pritelor.push.PushAppComponent
import com.selbero.azimov.R
import com.selbero.azimov.adapter.directmessage.DirectMessageAdapterMVI
import com.selbero.azimov.fragments.analytics.DirectMessageInboxScreenView
import com.selbero.azimov.fragments.analytics.ScreenViewUtil
import com.selbero.azimov.fragments.directmessage.view.intent.DirectMessageInboxIntent
import com.selbero.azimov.fragments.directmessage.view.model.DirectMessageInboxViewModel
import com.selbero.azimov.fragments.directmessage.view.model.MviDirectInboxViewModel
import com.selbero.azimov.fragments.directmessage.view.state.DirectMessageInboxViewState
import com.selbero.azimov.fragments.directmessage.view.state.PartialDirectMessageInboxViewState
import com.selbero.azimov.model.Theme
import com.selbero.azimov.view.emptyview.EmptyView

open class DirectInboxMessageFragment :
    MviListFragment<
        DirectMessageInboxViewModel,
        DirectMessageInboxIntent,
        DirectMessageInboxViewState,
        PartialDirectMessageInboxViewState>() {

    /**
     * Resolved when the fragment object is constructed, so the Product singleton must already hold
     * this component by then.
     */
    protected open val pushAppComponent: PushAppComponent =
        Product
            .getInstance()
            .getAppComponent(PushAppComponent::class.java)

    private val screenComponent: DirectInboxScreenComponent =
        Product
            .getInstance()
            .getScreenComponent(DirectInboxScreenComponent::class.java)

    /**
     * Lazy, so the provider is only consulted after the fragment exists; scoping it to this
     * fragment lets the same view model survive configuration changes.
     */
    override val viewModel: MviDirectInboxViewModel by lazy {
        ViewModelProvider(
            this,
            screenComponent.directInboxViewModelFactory
        ).get(MviDirectInboxViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_direct_message_inbox,
            container,
            false
        )
    }

    override fun getRecyclerView(view: View): RecyclerView {
        return view.findViewById(R.id.rv_direct_message_inbox)
    }

    /**
     * The same configuration title is applied twice, once to the default state and once to state
     * -1, before the view is returned.
     */
    override fun getEmptyView(view: View): EmptyView {
        val emptyStateView: EmptyView = view.findViewById(R.id.ev_direct_message_inbox)
        val appConfig = pushAppComponent.config

        EmptyView.Builder.with(emptyStateView)
            .state(EmptyView.STATE_DEFAULT)
            .title(appConfig.inboxEmptyStateTitle())
            .build()

        EmptyView.Builder.with(emptyStateView)
            .state(-1)
            .title(appConfig.inboxEmptyStateTitle())
            .build()

        return emptyStateView
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after the base setup so the themed background is applied to the inflated root.
        view.setBackgroundColor(
            Theme.getColor(
                applicationContext,
                R.color.default_main_bg
            )
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // onAttach runs before onCreateView, so the adapter exists before the view is built.
        listViewAdapter = DirectMessageAdapterMVI(context)
    }

    override fun onResume() {
        super.onResume()

        // Tracked on every resume, so coming back to the screen counts as a new view.
        trackScreenView()
    }

    protected fun trackScreenView() {
        // Nothing is tracked when getNav() returns null.
        getNav()?.let {
            ScreenViewUtil.trackScreenView(
                DirectMessageInboxScreenView(it) as ScreenView
            )
        }
    }

    override fun updateListPosition(position: Int) {
        viewModel.onIntent(DirectMessageInboxIntent.UpdateListPosition(position))
    }

    override fun clearListPosition() {
        // Sending null rather than a position tells the view model there is no stored list
        // position.
        viewModel.onIntent(DirectMessageInboxIntent.UpdateListPosition(null))
    }
}
