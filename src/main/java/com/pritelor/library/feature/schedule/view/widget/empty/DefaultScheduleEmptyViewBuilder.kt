/*
 * Fills one EmptyView with title, subtitle and picture content for several state ids, chosen by
 * page type. The My Agenda page gets a default state and a login-required state whose button runs
 * onLogin and then tracks an analytics event. Every other type, including null, gets a generic
 * default state. Every type also gets a filtered-out state and an error state. Which registered
 * state is shown is left to whoever sets the EmptyView's state.
 */
package com.pritelor.library.feature.schedule.view.widget.empty

import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.analytics.MyAgendaLoginTrackEvent
import com.pritelor.library.feature.schedule.api.domain.model.PageType
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.page.SchedulePagerAdapter
import com.selbero.azimov.model.Theme
import com.selbero.azimov.view.emptyview.EmptyView

/**
 * DefaultScheduleEmptyViewBuilder allows for building the empty states of the My Agenda page and the other schedule pages
 * @param theme a [ScheduleTheme] for styling
 * @param semantics [ScheduleSemantics] for semantics/language
 * @param analyticsTrackUseCase [AnalyticsTrackUseCase] for executing analytics calls
 */
open class DefaultScheduleEmptyViewBuilder(
    protected open val theme: ScheduleTheme,
    protected open val semantics: ScheduleSemantics,
    protected open val config: ScheduleConfig,
    protected open val analyticsTrackUseCase: AnalyticsTrackUseCase
) : ScheduleEmptyViewBuilder {

    companion object {
        /**
         * This state id is for pages whose items are all hidden by filters.
         */
        const val FILTERED_OUT_ALL_ITEMS = 9
    }

    /**
     * Each Builder chain configures one state id on the same emptyView. Calling this again for the
     * same view overwrites those states.
     */
    override fun buildEmptyView(type: PageType?, emptyView: EmptyView, onLogin: (() -> Unit)?) {
        if (type == PageType.Defaults.MY_AGENDA) {
            EmptyView.Builder.with(emptyView)
                .state(EmptyView.STATE_DEFAULT)
                .title(semantics.emptyAgendaStateTitle)
                .subtitle(semantics.emptyAgendaStateSubtitle)
                .picture(Theme.DrawableBuilder.with(R.drawable.ic_empty_agenda).build()?.also {
                    // The tint is applied only when the drawable builder returns a non-null
                    // drawable; otherwise the picture is null.
                    it.setTint(theme.emptyAgendaIconColor)
                })
                .build()

            // The login-required state is registered only for My Agenda, under the pager adapter's
            // STATE_LOGIN id.
            EmptyView.Builder.with(emptyView)
                .state(SchedulePagerAdapter.STATE_LOGIN)
                .title(semantics.emptyAgendaStateLoginRequiredTitle)
                .subtitle(semantics.emptyAgendaStateLoginRequiredSubtitle)
                .picture(Theme.DrawableBuilder.with(R.drawable.ic_agenda_login).build()?.also {
                    it.setTint(theme.emptyAgendaIconColor)
                })
                .withButton({
                    // The caller's login action runs before the analytics event is tracked.
                    onLogin?.invoke()
                    if (type == PageType.Defaults.MY_AGENDA) {
                        analyticsTrackUseCase.track(MyAgendaLoginTrackEvent())
                    }
                }, semantics.emptyAgendaStateLoginButtonText)
                .build()

        } else {
            // Any page type other than My Agenda, including null, gets the generic clock picture.
            // It still uses the agenda icon tint.
            EmptyView.Builder.with(emptyView)
                .state(EmptyView.STATE_DEFAULT)
                .title(semantics.emptyStateTitle)
                .subtitle(semantics.emptyStateSubtitle)
                .picture(Theme.DrawableBuilder.with(R.drawable.ic_clock).build()?.also {
                    it.setTint(theme.emptyAgendaIconColor)
                })
                .build()
        }

        // This state is registered for every page type, with no picture.
        EmptyView.Builder.with(emptyView)
                .state(FILTERED_OUT_ALL_ITEMS)
                .title(semantics.emptyStateFilteredTitle)
                .subtitle(semantics.emptyStateFilteredSubtitle)
                .build()

        // State id -1 holds the error title and subtitle for every page type.
        EmptyView.Builder.with(emptyView)
            .state(-1)
            .title(semantics.errorStateTitle)
            .subtitle(semantics.errorStateSubtitle)
            .build()
    }
}
