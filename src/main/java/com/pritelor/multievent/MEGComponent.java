package com.pritelor.multievent;

import com.pritelor.core.AppComponent;
import com.pritelor.multievent.data.EventRepository;
import com.pritelor.multievent.domain.AppUpgradeUseCase;
import com.pritelor.multievent.domain.EventGroupFactory;
import com.pritelor.multievent.domain.EventSelectionUseCase;
import com.pritelor.multievent.domain.EventSortFactory;
import com.pritelor.multievent.domain.EventUseCase;
import com.pritelor.multievent.domain.RecentEventUseCase;
import com.pritelor.multievent.domain.SearchUseCase;

/**
 * The multi-event guide's {@link AppComponent}: the events of the app's cluster and what picks one
 */
public interface MEGComponent extends AppComponent {
    EventRepository getEventRepository();

    EventUseCase getEventUseCase();

    RecentEventUseCase getRecentEventUseCase();

    SearchUseCase getSearchUseCase();

    EventSelectionUseCase getEventSelectionUseCase();

    AppUpgradeUseCase getAppUpgradeUseCase();

    EventSortFactory getEventSortFactory();

    EventGroupFactory getEventGroupFactory();

    MEGConfig getConfig();

    MEGSemantics getSemantics();

    MEGTheme getTheme();
}
