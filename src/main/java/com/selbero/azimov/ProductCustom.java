package com.selbero.azimov;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.actions.ActionComponent;
import com.pritelor.actions.integration.view.ActionViewRecycler;
import com.pritelor.auth.AuthAppComponent;
import com.pritelor.auth.DefaultAuthAppComponent;
import com.pritelor.detail.DetailSectionProviderFactory;
import com.pritelor.interests.InterestsModule;
import com.pritelor.library.feature.favorites.DefaultFavoriteAppComponent;
import com.pritelor.library.feature.favorites.FavoritesAppComponent;
import com.pritelor.library.feature.filters.FiltersAppComponent;
import com.pritelor.library.feature.filters.view.FiltersScreenComponent;
import com.pritelor.library.feature.discover.AttendeeJourneyActivityDetailsScreenComponent;
import com.pritelor.library.feature.discover.DefaultDiscoverAppComponent;
import com.pritelor.library.feature.discover.DiscoverAppComponent;
import com.pritelor.library.feature.discover.DiscoverScreenComponent;
import com.pritelor.library.feature.schedule.DefaultScheduleAppComponent;
import com.pritelor.library.feature.schedule.DefaultScheduleScreenComponent;
import com.pritelor.library.feature.schedule.DefaultSessionsScreenComponent;
import com.pritelor.library.feature.schedule.ScheduleAppComponent;
import com.pritelor.library.feature.schedule.ScheduleAppComponentLazyInit;
import com.pritelor.library.feature.schedule.ScheduleScreenComponent;
import com.pritelor.library.feature.schedule.ScheduleScreenComponentLazyInit;
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleAdapterCore;
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleUnifiedMviNotesListAdapter;
import com.pritelor.library.feature.schedule.SessionsScreenComponent;
import com.pritelor.library.feature.schedule.view.details.ScheduleDetailSection;
import com.pritelor.library.feature.sessionstatus.DefaultSessionStatusAppComponent;
import com.pritelor.library.feature.sessionstatus.SessionStatusAppComponent;
import com.pritelor.library.feature.sessionstatus.SessionStatusAppComponentLazyInit;
import com.pritelor.library.feature.sponsorship.DefaultSponsorshipAppComponent;
import com.pritelor.library.feature.sponsorship.SponsorshipAppComponent;
import com.pritelor.library.feature.sponsorship.SponsorshipAppComponentLazyInit;
import com.pritelor.library.feature.surveys.view.SurveysModule;
import com.pritelor.library.feature.today.TodayComponent;
import com.pritelor.library.feature.today.TodayLazyInit;
import com.pritelor.proxy.ProxyProductCustom;
import com.pritelor.registration.RegistrationComponent;
import com.pritelor.reminders.RemindersComponent;
import com.pritelor.mvi.view.MviListAdapter;
import com.pritelor.share.ShareComponent;
import com.selbero.azimov.adapter.UnifiedMviNotesListAdapter;
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The app's product, loaded by {@link com.pritelor.core.model.Product#initialize(Context)}
 */
public class ProductCustom extends ProxyProductCustom {

    protected ProductCustom(Context context) {
        super(context);
    }

    @Override
    protected void registerModules() {
        super.registerModules();
        registerModule(new SurveysModule(mContext, this));
        registerModule(new InterestsModule(mContext, this));
    }

    @Override
    protected void registerAppComponents() {
        super.registerAppComponents();
        registerAppComponent(AuthAppComponent.class, new DefaultAuthAppComponent(this));
        registerAppComponent(ActionComponent.class, new ActionComponent());
        registerAppComponent(ShareComponent.class, new ShareComponent(mContext, this));
        registerAppComponent(RemindersComponent.class, new RemindersComponent(mContext, this));
        registerAppComponent(RegistrationComponent.class, new RegistrationComponent(mContext, this));
        registerScheduleInterim();
    }

    // ---- BEGIN interim ScheduleModule block (issue 9) ----
    // ScheduleModule cannot compile until Discover lands: until then its app and screen components (all but
    // Discover's), with the same classes and lazy initializers, are registered here, with ActionComponent, which
    // no module hands in. On the merge this block and its call above give way to
    // registerModule(new ScheduleModule(mContext, this)) in registerModules() (ActionComponent stays registered).
    private void registerScheduleInterim() {
        registerAppComponent(ScheduleAppComponent.class, new DefaultScheduleAppComponent(this));
        setAppComponentInitializer(ScheduleAppComponent.class,
                new ScheduleAppComponentLazyInit(mContext, this, component -> Unit.INSTANCE));
        registerAppComponent(FiltersAppComponent.class, new FiltersAppComponent());
        // sponsor banners and session statuses: ScheduleModule registers these when it replaces this block
        registerAppComponent(SponsorshipAppComponent.class, new DefaultSponsorshipAppComponent(this));
        setAppComponentInitializer(SponsorshipAppComponent.class, new SponsorshipAppComponentLazyInit());
        registerAppComponent(SessionStatusAppComponent.class, new DefaultSessionStatusAppComponent(this));
        setAppComponentInitializer(SessionStatusAppComponent.class, new SessionStatusAppComponentLazyInit(this));

        registerAppComponent(FavoritesAppComponent.class, new DefaultFavoriteAppComponent(this));
        registerAppComponent(DiscoverAppComponent.class, new DefaultDiscoverAppComponent(mContext, this));

        registerScreenComponent(ScheduleScreenComponent.class, new DefaultScheduleScreenComponent(this));
        setScreenComponentInitializer(ScheduleScreenComponent.class,
                new ScheduleScreenComponentLazyInit(this, component -> Unit.INSTANCE));
        registerScreenComponent(FiltersScreenComponent.class, new FiltersScreenComponent(this));
        registerScreenComponent(SessionsScreenComponent.class, new DefaultSessionsScreenComponent(this));
        registerScreenComponent(TodayComponent.class, new TodayComponent(mContext, this));
        setScreenComponentInitializer(TodayComponent.class, new TodayLazyInit(this));
        // Discover's screens (ScheduleModule registers them once it replaces this block)
        registerScreenComponent(DiscoverScreenComponent.class, new DiscoverScreenComponent(mContext, this));
        registerScreenComponent(AttendeeJourneyActivityDetailsScreenComponent.class,
                new AttendeeJourneyActivityDetailsScreenComponent(mContext, this));
    }

    // ScheduleModule's detail section provider: the session_info section
    @Override
    protected void registerDetailProviders(DetailSectionProviderFactory detailProviderFactory) {
        super.registerDetailProviders(detailProviderFactory);
        detailProviderFactory.set(ScheduleDetailSection.STYLE, (cursor, detailsView, dataObject) ->
                new ScheduleDetailSection(cursor, detailsView, dataObject,
                        getAppComponent(ActionComponent.class),
                        getAppComponent(ScheduleAppComponent.class),
                        getScreenComponent(ScheduleScreenComponent.class)));
    }

    /** ScheduleModule.getScheduleAdapterCore: the schedule's list adapter (the favorite sessions list's) */
    @Override
    protected MviListAdapter<GenericViewModel> registerCustomListAdapter(FragmentActivity activity) {
        ActionComponent actionComponent = getAppComponent(ActionComponent.class);
        ScheduleAppComponent scheduleAppComponent = getAppComponent(ScheduleAppComponent.class);
        ScheduleScreenComponent screenComponent = getScreenComponent(ScheduleScreenComponent.class);
        return new ScheduleAdapterCore(
                screenComponent.getViewHolderFactoryRegistry(),
                scheduleAppComponent.getConfig(),
                new ActionViewRecycler(actionComponent.getRegistry()),
                CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()),
                actionComponent,
                scheduleAppComponent.getActionsUseCase(),
                activity);
    }

    /** ScheduleModule.getCustomUnifiedNotesAdapter: the notes tabs' list adapter */
    @Override
    protected UnifiedMviNotesListAdapter registerCustomUnifiedNotesAdapter(FragmentActivity activity) {
        ActionComponent actionComponent = getAppComponent(ActionComponent.class);
        ScheduleAppComponent scheduleAppComponent = getAppComponent(ScheduleAppComponent.class);
        ScheduleScreenComponent screenComponent = getScreenComponent(ScheduleScreenComponent.class);
        return new ScheduleUnifiedMviNotesListAdapter(
                screenComponent.getViewHolderFactoryRegistry(),
                scheduleAppComponent.getConfig(),
                new ActionViewRecycler(actionComponent.getRegistry()),
                CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()),
                actionComponent,
                scheduleAppComponent.getActionsUseCase(),
                activity);
    }
    // ---- END interim ScheduleModule block ----
}
