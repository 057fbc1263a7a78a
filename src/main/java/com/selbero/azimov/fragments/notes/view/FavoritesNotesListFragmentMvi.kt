/*
 * Shows favorite notes in an MVI list fragment whose view model comes from the notes screen
 * component's factory. Arguments read in onAttach ("type", "sql_table", "force_login") decide what
 * is loaded and which empty view appears. Each onResume sends a LoadNotes intent with those types
 * and that table, and list position changes reach the view model as UpdateListPosition intents.
 * Open getters let subclasses replace the empty-state and login texts, pictures and login
 * listener.
 */
package com.selbero.azimov.fragments.notes.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.pritelor.config.SEMANTICS
import com.pritelor.core.model.Product
import com.pritelor.mvi.view.MviListFragment
import com.selbero.azimov.R
import com.selbero.azimov.adapter.UnifiedMviNotesListAdapter
import com.selbero.azimov.fragments.notes.view.intent.FavoritesNotesListIntent
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.fragments.notes.view.model.MviFavoritesNotesListViewModel
import com.selbero.azimov.fragments.notes.view.state.GenericListViewState
import com.selbero.azimov.fragments.notes.view.state.PartialGenericListViewState
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.Util
import com.selbero.azimov.view.emptyview.EmptyView

import io.reactivex.disposables.CompositeDisposable

open class FavoritesNotesListFragmentMvi : MviListFragment<GenericViewModel, FavoritesNotesListIntent, GenericListViewState, PartialGenericListViewState>() {

    // ==================================
    // PROPERTIES
    // ==================================

    private lateinit var table: String

    private lateinit var unifiedAdapter: UnifiedMviNotesListAdapter

    private var types = arrayOf<String>()

    override var disposables = CompositeDisposable()

    /**
     * Resolved when the fragment is constructed; the non-null `as` cast throws if the lookup
     * returns null or another type.
     */
    private val screenComponent =
        Product.getInstance()
            .getScreenComponent(NotesScreenComponent::class.java) as NotesScreenComponent

    /**
     * @return [MviFavoritesNotesListViewModel] The reference to the ViewModel
     */
    override val viewModel: MviFavoritesNotesListViewModel by lazy {
        // The factory returns whatever the component's notesViewModel lambda builds, regardless of
        // the requested class, so that lambda has to produce this type.
        ViewModelProvider(this, screenComponent.notesViewModelFactory)[MviFavoritesNotesListViewModel::class.java]
    }

    // ==================================
    // LIFECYCLE
    // ==================================

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Missing arguments fall back to an empty array and string, so table is always initialised
        // before onResume reads it.
        types = arguments?.getStringArray("type") ?: emptyArray()
        table = arguments?.getString("sql_table") ?: ""

        unifiedAdapter = Product.getInstance().getCustomUnifiedNotesAdapter(requireActivity())
        // The base class refreshes listViewAdapter, so pointing it at the same adapter lets
        // onResume and the login listener update this list.
        listViewAdapter = unifiedAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_notes_list, container, false)

    override fun getRecyclerView(view: View): RecyclerView =
        view.findViewById(R.id.rv_notes_list)

    override fun getEmptyView(view: View): EmptyView {
        // The layout must declare ev_notes_list as an EmptyView, or this cast throws.
        val evNotesListEmptyView = view.findViewById<View>(R.id.ev_notes_list) as EmptyView

        // With force_login set, the empty view offers a login button instead of the no-notes text.
        if (isLoginRequired()) {
            EmptyView.Builder
                .with(evNotesListEmptyView)
                .title(getLoginTitle())
                .subtitle(getLoginSubtitle())
                .picture(getLoginPictureDrawable())
                .loginEnabled(activity, getLoginButtonText(), getOnLoginListener())
                .build()
        } else {
            EmptyView.Builder
                .with(evNotesListEmptyView)
                .title(getEmptyTitle())
                .subtitle(getEmptySubtitle())
                .picture(getEmptyPictureDrawable())
                .build()
        }

        // A second builder pass on the same view sets its state to -1 once the content has been
        // configured.
        EmptyView.Builder
            .with(evNotesListEmptyView)
            .state(-1)
            .build()

        return evNotesListEmptyView
    }

    /**
     * Null by default, so neither the empty nor the login state shows a picture unless a subclass
     * overrides this.
     */
    open fun getEmptyPictureDrawable() : Drawable? = null

    /**
     * Runs on every resume, not just the first, so returning to the screen reloads the notes.
     */
    override fun onResume() {
        super.onResume()

        // Load the notes for the current types and table
        viewModel.onIntent(FavoritesNotesListIntent.LoadNotes(types.toList(), table))

        // Notify the ListView
        listViewAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, leaves the CompositeDisposable usable when the view is recreated.
        disposables.clear()
    }

    override fun updateListPosition(position: Int) {
        viewModel.onIntent(FavoritesNotesListIntent.UpdateListPosition(position))
    }

    override fun clearListPosition() {
        // Reuses UpdateListPosition with null rather than a separate clearing intent.
        viewModel.onIntent(FavoritesNotesListIntent.UpdateListPosition(null))
    }

    open fun getEmptyTitle(): String = SEMANTICS.getNoNotesEmptyTitle()

    open fun getEmptySubtitle(): String =
        SEMANTICS.getNoNotesEmptySubtitle()

    open fun getLoginButtonText(): String = getString(R.string.login)

    open fun getOnLoginListener(): AttendeeApi.OnAttendeeActivatedListener =
        object : AttendeeApi.OnAttendeeActivatedListener {
            override fun onAttendeeActivated(profileJustCreated: Boolean) {
                // Success, failure and cancel all do the same thing: post an adapter refresh to
                // the UI thread.
                Util.runOnUiThread { listViewAdapter.notifyDataSetChanged() }
            }

            override fun onFail() {
                Util.runOnUiThread { listViewAdapter.notifyDataSetChanged() }
            }

            override fun onCancel() {
                Util.runOnUiThread { listViewAdapter.notifyDataSetChanged() }
            }
        }

    open fun getLoginSubtitle(): String =
        SEMANTICS.favoritesLoginSubtitle()

    open fun getLoginTitle(): String = SEMANTICS.favoritesLoginTitle()

    open fun getLoginPictureDrawable(): Drawable? = getEmptyPictureDrawable()

    open fun isLoginRequired(): Boolean = arguments?.getBoolean("force_login") ?: false

    fun isAttendeeApiReady(): Boolean =
        AttendeeApi.getInstance().isActivated && AttendeeApi.getInstance().hasAttendeeListPermission()

    override fun getTitle(): CharSequence = ""
}
