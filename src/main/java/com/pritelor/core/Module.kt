package com.pritelor.core

import android.database.Cursor
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.pritelor.mvi.view.GenericListAdapter
import com.pritelor.mvi.view.MviListAdapter
import com.pritelor.screen.ScreenComponent
import com.selbero.azimov.adapter.EventAdapter
import com.selbero.azimov.adapter.UnifiedMviNotesListAdapter
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.interfaces.DetailsSection
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.model.DataObject

/**
 * Module provides app-scoped and screen-scoped components,
 * along with optional custom adapters and detail section providers
 */
interface Module {
    /**
     * Module identifier
     */
    val identifier: String

    /**
     * Module version
     */
    val version: String

    /**
     * Provide a list of [AppComponent] that should be initialized along with their
     * optional [LazyInitializer]
     */
    fun getAppComponents(): Array<ComponentBundle<out AppComponent>>? = null

    /**
     * Optionally provide a list of [ScreenComponent] that are used within the app
     *
     * This list should be implemented similarly to [getAppComponents]
     */
    fun getScreenComponents(): Array<ComponentBundle<out ScreenComponent>>? = null

    /**
     * @deprecated - To be removed in an upcoming major
     */
    @Deprecated("To be removed in an upcoming major", ReplaceWith("null"))
    fun getEventAdapterCustom(
        activity: FragmentActivity,
        cursor: Cursor,
        itemClickListener: View.OnClickListener
    ): Map<String, EventAdapter>? = null

    /**
     * Optionally provide a custom [GenericListAdapter] for schedule lists
     */
    fun getScheduleListAdapterCore(activity: FragmentActivity): GenericListAdapter<GenericViewModel>? = null

    /**
     * Optionally provide a custom [UnifiedMviNotesListAdapter] for notes
     */
    fun getCustomUnifiedNotesAdapter(activity: FragmentActivity): UnifiedMviNotesListAdapter? = null

    /**
     * Optionally provide a custom [MviListAdapter] for schedule items
     */
    fun getScheduleAdapterCore(activity: FragmentActivity): MviListAdapter<GenericViewModel>? = null

    /**
     * Provide custom detail section providers
     *
     * @return map of detail section providers by key
     */
    fun getDetailSectionProviders(): Map<String, (Cursor, DetailsView, DataObject) -> DetailsSection>? = null
}
