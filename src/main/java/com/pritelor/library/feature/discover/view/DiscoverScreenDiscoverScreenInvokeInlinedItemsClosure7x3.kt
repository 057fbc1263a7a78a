package com.pritelor.library.feature.discover.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.cache
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.pritelor.library.feature.discover.view.common.DateHeader
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.model.container.ContainerType
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.discover.view.model.discover.DiscoverUiState
import com.pritelor.library.feature.discover.view.model.entities.EntitiesUiState
import com.pritelor.library.feature.discover.view.model.quicklinks.QuickLinksSection
import com.pritelor.library.feature.discover.view.model.quicklinks.QuickLinksUiState
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import com.pritelor.library.feature.discover.view.model.welcome.WelcomeUiState
import com.pritelor.library.feature.discover.view.sections.attendeejourney.CollapsedActivitiesSection
import com.pritelor.library.feature.discover.view.sections.entity.CollapsedEntitiesSection
import com.pritelor.library.feature.discover.view.sections.sessions.CollapsedSessionsSection
import com.pritelor.library.feature.discover.view.sections.welcome.WelcomeSection
import com.pritelor.library.feature.discover.view.state.AttendeeJourneySectionState
import com.pritelor.library.feature.discover.view.state.DiscoverScreenState
import com.pritelor.library.feature.discover.view.state.EntitiesSectionState
import com.pritelor.library.feature.discover.view.state.QuickLinksSectionState
import com.pritelor.library.feature.discover.view.state.SessionsSectionState
import com.pritelor.library.feature.discover.view.state.WelcomeSectionState
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.util.Log

class DiscoverScreenDiscoverScreenInvokeInlinedItemsClosure7x3(
    private val items: List<Any?>,
    private val enableFullScreen: () -> Unit,
    private val dirty: Int,
    private val scrollState: LazyListState,
    private val onScroll: (Int) -> Unit,
    private val dirty1: Int,
    private val welcomeSectionState: WelcomeSectionState,
    private val discoverScreenState: DiscoverScreenState,
    private val formattedDate: Pair<String?, String?>,
    private val sessionsSectionState: SessionsSectionState,
    private val actionModelOnClick: (Any?) -> Unit,
    private val entitiesSectionState: EntitiesSectionState,
    private val journeySectionState: AttendeeJourneySectionState,
    private val onTrack: (Any?) -> Unit,
    private val quickLinksSectionState: QuickLinksSectionState,
    private val viewState: DiscoverUiState,
    private val onShowMore: (Any?) -> Unit,
    private val onActivityStatusClick: (Any?) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
        var itemChanged = if (changed and 0b1110 == 0) {
            changed or (if (composer.changed(lazyItemScope)) 0b0100 else 0b0010)
        } else {
            changed
        }
        if (changed and 0x70 == 0) {
            itemChanged = itemChanged or (if (composer.changed(index)) 32 else 16)
        }
        // Skip when neither the scope nor the index changed
        if (itemChanged and 0x2DB == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                itemChanged,
                -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)"
            )
        }
        val containerUiState = items[index] as ContainerUiState
        when (containerUiState.type) {
            ContainerType.WELCOME, ContainerType.WELCOME_LOGGEDIN -> {
                composer.startReplaceableGroup(-1886928025)
                composer.startReplaceableGroup(1157296644)
                sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
                val fullScreenEffect = composer.cache(composer.changed(enableFullScreen)) {
                    DiscoverScreenDiscoverScreenClosure7x5x1x1(
                        enableFullScreen
                    )
                }
                composer.endReplaceableGroup()
                LaunchedEffect(
                    Unit,
                    fullScreenEffect,
                    composer,
                    0b01000110
                )
                composer.startReplaceableGroup(511388516)
                sourceInformation(composer, "CC(remember)P(1,2):Composables.kt#9igjgp")
                val scrollEffect = composer.cache(
                    composer.changed(scrollState) or composer.changed(onScroll)
                ) {
                    DiscoverScreenDiscoverScreenClosure7x5x2x1(
                        scrollState,
                        onScroll
                    )
                }
                composer.endReplaceableGroup()
                LaunchedEffect(
                    scrollState,
                    scrollEffect,
                    composer,
                    dirty shr 0x3 and 0xE or 0b01000000
                )
                WelcomeSection(
                    containerUiState as WelcomeUiState,
                    welcomeSectionState,
                    DiscoverScreenDiscoverScreenClosure7x5x3(discoverScreenState),
                    DiscoverScreenDiscoverScreenClosure7x5x4(onTrack, viewState), null, composer,
                    dirty shr 9 and 0x70,
                    0x10
                )
                DateHeader(
                    Modifier.padding(
                        dimensionResource(
                            id = R.dimen.discover_padding_medium,
                            composer,
                            0
                        )
                    ),
                    formattedDate,
                    discoverScreenState.dateHeaderTextColor,
                    0L,
                    null,
                    null,
                    0,
                    composer,
                    48,
                    120
                )
                composer.endReplaceableGroup()
            }

            ContainerType.FEATURED_SESSIONS, ContainerType.RECOMMENDATIONS, ContainerType.UP_NEXT -> {
                composer.startReplaceableGroup(-1886925583)
                CollapsedSessionsSection(
                    containerUiState as SessionsUiState,
                    sessionsSectionState,
                    DiscoverScreenDiscoverScreenClosure7x5x5(discoverScreenState),
                    DiscoverScreenDiscoverScreenClosure7x5x6(containerUiState, viewState, onTrack),
                    DiscoverScreenDiscoverScreenClosure7x5x7(
                        onShowMore,
                        containerUiState,
                        viewState,
                        onTrack
                    ), actionModelOnClick, null, composer,
                    dirty1 shl 0xC and 0x70000 or 0x48, 0x40
                )
                composer.endReplaceableGroup()
            }

            ContainerType.RECOMMENDATIONS_ENTITY -> {
                composer.startReplaceableGroup(-1886924149)
                CollapsedEntitiesSection(
                    containerUiState as EntitiesUiState,
                    entitiesSectionState,
                    DiscoverScreenDiscoverScreenClosure7x5x8(discoverScreenState),
                    DiscoverScreenDiscoverScreenClosure7x5x9(viewState, onTrack),
                    DiscoverScreenDiscoverScreenClosure7x5x10(
                        onShowMore,
                        containerUiState,
                        viewState,
                        onTrack
                    ), null, composer,
                    0b01001000,
                    0b00100000
                )
                composer.endReplaceableGroup()
            }

            ContainerType.ATTENDEE_JOURNEY -> {
                composer.startReplaceableGroup(-1886922747)
                val attendeeJourneyUiState = containerUiState as AttendeeJourneyUiState
                val showMoreHandler = DiscoverScreenDiscoverScreenClosure7x5x11(
                    onShowMore,
                    containerUiState,
                    viewState,
                    onTrack
                )
                val statusClickHandler = DiscoverScreenDiscoverScreenClosure7x5x12(
                    onActivityStatusClick,
                    attendeeJourneyUiState,
                    containerUiState,
                    onTrack
                )
                val navigateHandler = DiscoverScreenDiscoverScreenClosure7x5x13(
                    discoverScreenState
                )
                composer.startReplaceableGroup(1157296644)
                sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
                val trackHandler = composer.cache(composer.changed(onTrack)) {
                    DiscoverScreenDiscoverScreenClosure7x5x14x1(onTrack)
                }
                composer.endReplaceableGroup()
                CollapsedActivitiesSection(
                    null,
                    attendeeJourneyUiState,
                    journeySectionState,
                    showMoreHandler,
                    statusClickHandler,
                    navigateHandler,
                    trackHandler,
                    composer,
                    0b001001000000,
                    1
                )
                composer.endReplaceableGroup()
            }

            ContainerType.QUICK_LINKS -> {
                composer.startReplaceableGroup(-1886920101)
                QuickLinksSection(
                    null,
                    containerUiState as QuickLinksUiState,
                    quickLinksSectionState,
                    DiscoverScreenDiscoverScreenClosure7x5x15(discoverScreenState),
                    DiscoverScreenDiscoverScreenClosure7x5x16(viewState, onTrack),
                    composer,
                    dirty shr 0xC and 0b01110000000 or 0b01000000,
                    1
                )
                composer.endReplaceableGroup()
            }

            else -> {
                composer.startReplaceableGroup(-1886919140)
                composer.endReplaceableGroup()
                Log.w("DiscoverScreen", "A container with type ${containerUiState.type} is found and unsupported")
            }

        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
