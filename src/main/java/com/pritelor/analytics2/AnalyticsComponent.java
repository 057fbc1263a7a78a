package com.pritelor.analytics2;

import com.pritelor.analytics2.data.AnalyticsConfig;
import com.pritelor.analytics2.data.AnalyticsManager;
import com.pritelor.analytics2.domain.AnalyticsLifecycleUseCase;
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase;
import com.pritelor.analytics2.domain.DefaultAnalyticsAliasUseCase;
import com.pritelor.analytics2.domain.DefaultAnalyticsDetailScreenUseCase;
import com.pritelor.analytics2.domain.DefaultAnalyticsGroupUseCase;
import com.pritelor.analytics2.domain.DefaultAnalyticsIdentifyUseCase;
import com.pritelor.analytics2.domain.DefaultAnalyticsScreenUseCase;
import com.pritelor.analytics2.domain.DefaultAnalyticsUseCase;
import com.pritelor.core.AppComponent;

/**
 * App component of analytics: its configuration, manager and use cases
 * (a Java interface: implementations override the getters, Kotlin callers read them as properties)
 */
public interface AnalyticsComponent extends AppComponent {

    AnalyticsConfig getConfig();

    AnalyticsManager getAnalyticsManager();

    DefaultAnalyticsUseCase getAnalyticsUseCase();

    DefaultAnalyticsGroupUseCase getAnalyticsGroupUseCase();

    DefaultAnalyticsIdentifyUseCase getAnalyticsIdentifyUseCase();

    DefaultAnalyticsAliasUseCase getAnalyticsAliasUseCase();

    AnalyticsTrackUseCase getAnalyticsTrackUseCase();

    DefaultAnalyticsScreenUseCase getAnalyticsScreenUseCase();

    DefaultAnalyticsDetailScreenUseCase getAnalyticsDetailScreenUseCase();

    AnalyticsLifecycleUseCase getAnalyticsLifecycleUseCase();
}
