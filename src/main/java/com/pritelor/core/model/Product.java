/*
 * Acts as the app-wide registry and factory hub. A static step picks a package-specific subclass
 * by reflection or falls back to this class. Its constructor wires crash reporting, then modules,
 * then the app and screen components and lazy initializers those modules supply, each kept in maps
 * keyed by class token. postInit later initializes the components, runs the lazy initializers,
 * registers navigation and detail providers, and holds back some app initializers until terms of
 * use are accepted. The remaining methods return default adapters, factories and APIs that a
 * subclass can override.
 */
package com.pritelor.core.model;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.core.AppComponent;
import com.pritelor.core.ComponentBundle;
import com.pritelor.core.CoreModule;
import com.pritelor.core.LazyInitializer;
import com.pritelor.core.Module;
import com.pritelor.core.TermsOfUseAcceptedLazyInitializer;
import com.pritelor.core.barcode.BarcodeScannerFactory;
import com.pritelor.core.barcode.GenericBarcodeScannerFactory;
import com.pritelor.core.log.SentryCrashReporter;
import com.pritelor.core.navigation.NavigationComponent;
import com.pritelor.detail.DetailScreenComponent;
import com.pritelor.detail.DetailSectionProviderFactory;
import com.pritelor.library.feature.logging.CrashReportManager;
import com.pritelor.library.feature.logging.DefaultCrashReportManager;
import com.pritelor.mvi.view.GenericListAdapter;
import com.pritelor.mvi.view.MviListAdapter;
import com.pritelor.push.PushModule;
import com.pritelor.screen.ScreenComponent;
import com.pritelor.screen.barcode.BarcodeViewerDialogFragment;
import com.pritelor.screen.favorites.sessions.FavoriteSessionListFragment;
import com.pritelor.screen.intro.IntroType;
import com.pritelor.screen.search.results.AzimovSearchResultsFragmentFactory;
import com.pritelor.screen.search.results.SearchResultsFragmentFactory;
import com.pritelor.screen.tos.TosComponent;
import com.selbero.azimov.Loader;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.adapter.FavoritesEventsAdapter;
import com.selbero.azimov.adapter.UnifiedMviNotesListAdapter;
import com.selbero.azimov.controllers.LogoutController;
import com.selbero.azimov.factories.AccessRestrictionValidatorFactory;
import com.selbero.azimov.factories.DefaultFavoriteFactory;
import com.selbero.azimov.factories.FavoriteIconFactory;
import com.selbero.azimov.factories.GenericProfileTileFactory;
import com.selbero.azimov.factories.IFavoriteFactory;
import com.selbero.azimov.factories.ProfileTileFactory;
import com.selbero.azimov.fragments.FeedbackList_F;
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel;
import com.selbero.azimov.interfaces.AccessRestrictionValidator;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.interfaces.FavoriteListItem;
import com.selbero.azimov.interfaces.IFavoriteIconFactory;
import com.selbero.azimov.interfaces.LifeCycleObserver;
import com.selbero.azimov.interfaces.MeetingAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.pojo.MeetingFavoriteListItem;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.AttendeeApiWithUsernamePassword;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.services.FeedbackSyncApi;
import com.selbero.azimov.services.GetDocumentsRequest;
import com.selbero.azimov.services.RegistrationApi;
import com.selbero.azimov.services.RegistrationSession;
import com.selbero.azimov.services.Sync;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.NavUtil;
import com.selbero.azimov.util.Notifications;
import com.selbero.azimov.util.UrlAuthReplacer;
import com.selbero.azimov.voting.VotingConfiguration;
import com.selbero.azimov.voting.VotingFavoriteFactory;

import io.sentry.android.core.SentryLogcatAdapter;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function3;

public class Product {

    private static final String TAG = "eb.Product";

    // Singleton instance
    private static Product sInstance;

    /**
     * Looks up the class "<packageName>.ProductCustom" and calls its constructor that takes a
     * Context. It falls back to a plain Product when that class is missing or construction throws.
     * Either way initNav and customizeRouting run afterwards on the chosen instance, so those
     * hooks see a fully constructed object.
     */
    public static void initialize(Context context) {
        String className = context.getPackageName() + ".ProductCustom";

        Class<?> customProduct = null;

        try {
            // A missing class only logs a warning and leaves customProduct null, which leads to
            // the default Product below.
            customProduct = Class.forName(className);
        } catch (ClassNotFoundException e) {
            SentryLogcatAdapter.w(TAG, "Class.forName: " + className);
        } catch (Exception e) {
            SentryLogcatAdapter.w(TAG, "Class.forName: " + className, e);
        }

        if (customProduct == null) {
            SentryLogcatAdapter.w(TAG, "No custom product defined: " + className);
        } else {
            try {
                // The subclass must declare a constructor with exactly one Context parameter.
                // setAccessible lets it be protected, like this class's own constructor.
                Constructor constructor = customProduct.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                // If the found class is not a Product subclass, the cast throws, the catch below
                // logs it, and the fallback applies.
                sInstance = (Product) constructor.newInstance(context);
            } catch (Exception e) {
                SentryLogcatAdapter.e(TAG, "runConstructor", e);
            }
        }

        // This also covers a custom class that was found but whose constructor threw.
        if (sInstance == null) {
            sInstance = new Product(context);
        }

        sInstance.initNav();
        sInstance.customizeRouting();
    }

    /**
     * Returns null until initialize has run.
     */
    public static Product getInstance() {
        return sInstance;
    }

    /**
     * Override this if you wish to do manual navigation routings
     */
    protected void customizeRouting() {}

    /**
     * Override this if you wish to add custom nav instances.
     */
    protected void initNav() {}

    protected final Context mContext;
    private final CrashReportManager mCrashReportManager;
    /**
     * Makes the terms-of-use-dependent initializers fire at most once, even when
     * initTermsOfUseAccepted is called repeatedly or from several threads.
     */
    private final AtomicBoolean initTermsOfUseAccepted = new AtomicBoolean();
    /**
     * Holds modules in registration order. That order decides which module wins in the adapter
     * lookups below and the order of getModulesInformation.
     */
    private final List<Module> mModules = new LinkedList<>();

    /**
     * Keyed by component class token; registering the same token again replaces the earlier
     * component.
     */
    private final Map<Class<? extends AppComponent>, AppComponent> mAppComponents
            = new HashMap<>();

    private final Map<Class<? extends ScreenComponent>, ScreenComponent> mScreenComponents
            = new HashMap<>();

    /**
     * Entries are removed once run, so each initializer fires at most once.
     */
    private final Map<Class<? extends AppComponent>, LazyInitializer<? extends AppComponent>> mAppComponentInitializer
            = new HashMap<>();
    private final Map<Class<? extends ScreenComponent>,
            LazyInitializer<? extends ScreenComponent>> mScreenComponentInitializer
            = new HashMap<>();

    protected Product(Context context) {

        // Keeps the application context rather than the passed one, so the static singleton does
        // not hold on to an Activity.
        mContext = context.getApplicationContext();

        // The order here matters. The crash manager must exist before registerModule writes
        // attributes to it, and modules must be registered before the component registration loops
        // iterate them. Overrides of these hooks run during superclass construction, before a
        // subclass's own fields are assigned.
        mCrashReportManager = createCrashManager();
        registerCrashReporters(mCrashReportManager);

        registerModules();
        registerAppComponents();
        registerScreenComponents();
        registerAppComponentInitializer();
    }

    // CrashReportManager

    public final CrashReportManager getCrashManager() {
        return mCrashReportManager;
    }

    protected CrashReportManager createCrashManager() {
        // Override hook; the default reports crashes through the crash thread from ThreadManager.
        return new DefaultCrashReportManager(
                ThreadManager.crash()
        );
    }

    protected void registerCrashReporters(CrashReportManager crashManager) {
        crashManager.register(new SentryCrashReporter(mContext));
    }

    // Modules

    protected void registerModules() {
        // The core module is registered before push, so it comes first in every module loop.
        registerModule(new CoreModule(mContext, this));
        registerModule(new PushModule(mContext, this));
    }

    protected final void registerModule(com.pritelor.core.Module module) {
        mModules.add(module);

        // Tags crash reports with each module's version. For example, identifier "Push" with
        // version "1.2" gives the attribute push_module_version = 1.2.
        mCrashReportManager.setAttribute(
                module.getIdentifier().toLowerCase() + "_module_version",
                module.getVersion());

        Log.i(TAG, "Registered " + module.getIdentifier() + " ("
                + module.getVersion() + ")");
    }

    public Map<String, String> getModulesInformation() {
        // A LinkedHashMap keeps module registration order; modules sharing an identifier collapse
        // to the last one's version.
        Map<String, String> map = new LinkedHashMap<>();

        for (Module module : mModules) {
            map.put(module.getIdentifier(), module.getVersion());
        }

        return map;
    }

    // Components

    protected void registerAppComponents() {
        for (Module module : mModules) {
            ComponentBundle[] appComponents = module.getAppComponents();
            // A module that supplies no app components returns null here and is skipped.
            if (appComponents == null) {
                continue;
            }

            for (ComponentBundle bundle : appComponents) {
                // The Kotlin KClass is converted to a Java Class so the same token keys both the
                // component map and the initializer map, linking an initializer to its component.
                registerAppComponent(JvmClassMappingKt.getJavaClass(bundle.getKClass()),
                        (AppComponent) bundle.getComponent());

                LazyInitializer initializer = bundle.getLazyInitializer();
                if (initializer != null) {
                    setAppComponentInitializer(JvmClassMappingKt.getJavaClass(bundle.getKClass()),
                            initializer);
                }
            }
        }
    }

    protected void registerScreenComponents() {
        for (Module module : mModules) {
            ComponentBundle[] screenComponents = module.getScreenComponents();
            if (screenComponents == null) {
                continue;
            }

            for (ComponentBundle bundle : screenComponents) {
                registerScreenComponent(JvmClassMappingKt.getJavaClass(bundle.getKClass()),
                        (ScreenComponent) bundle.getComponent());

                LazyInitializer initializer = bundle.getLazyInitializer();
                if (initializer != null) {
                    setScreenComponentInitializer(JvmClassMappingKt.getJavaClass(bundle.getKClass()),
                            initializer);
                }
            }
        }
    }

    /**
     * Replaces any initializer already set for the token.
     */
    protected final <T extends AppComponent> void setAppComponentInitializer(
            Class<T> token, LazyInitializer<T> initializer) {
        mAppComponentInitializer.put(token, initializer);
    }

    protected final <T extends ScreenComponent> void setScreenComponentInitializer(
            Class<T> token, LazyInitializer<T> initializer) {
        mScreenComponentInitializer.put(token, initializer);
    }

    @SuppressWarnings("unchecked")
    public final <T extends AppComponent> T getAppComponent(Class<T> componentToken) {
        // Throws IllegalArgumentException when nothing is registered for the token or the
        // registered object is of another type.
        return getComponent(componentToken, mAppComponents.get(componentToken));
    }

    @SuppressWarnings("unchecked")
    public final <T extends ScreenComponent> T getScreenComponent(Class<T> tokenArg) {
        // The component is looked up first. Then, on the first call only, any initializer for this
        // token runs synchronously on the calling thread and is removed, so later calls just
        // return the component. The lock keeps two threads from running the same initializer.
        T result = getComponent(tokenArg,mScreenComponents.get(tokenArg));
        synchronized (mScreenComponentInitializer) {
            LazyInitializer initializer = mScreenComponentInitializer.get(tokenArg);
            if (initializer != null) {
                initializer.setComponent(result);
                initializer.run();
                mScreenComponentInitializer.remove(tokenArg);
            }
        }
        return result;
    }

    /**
     * @return the registered app component that serves as the service (a factory of screen components)
     */
    public final <T> T getService(Class<T> serviceToken) {
        // Uses the same app component map as getAppComponent, but without the AppComponent bound,
        // so any interface a registered component implements can be requested by its own token.
        return getComponent(serviceToken, mAppComponents.get(serviceToken));
    }

    /**
     * Shared lookup. A null entry throws IllegalArgumentException "No component found"; a type
     * mismatch throws IllegalArgumentException wrapping the ClassCastException.
     */
    private <K, T extends K> T getComponent(Class<T> klass, K any) {
        if (any == null) {
            throw new IllegalArgumentException("No component found for: " + klass);
        }
        T component;
        try {
            component = klass.cast(any);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("Component is not setup correctly for: " + klass, e);
        }
        return component;
    }

    protected final void registerAppComponent(
            Class<? extends AppComponent> componentToken, AppComponent appComponent) {
        mAppComponents.put(componentToken, appComponent);
    }

    protected final void registerScreenComponent(
            Class<? extends ScreenComponent> componentToken,
            ScreenComponent screenComponent) {
        mScreenComponents.put(componentToken, screenComponent);
    }

    // Init

    public void postInit() {
        // The order matters. Screen initialization needs NavigationComponent to be initialized
        // already, and the screen-initializer hook runs after screens are set up. Detail providers
        // are registered off the calling thread, and the terms-of-use check comes last.
        initNotifications();
        initAppComponents();
        lazyInitAppComponents();
        initScreenComponents();
        registerScreenComponentInitializer();
        initDetail();
        initTermsOfUseAccepted();
    }

    public void initTermsOfUseAccepted() {
        // Terms count as accepted when the terms-of-service use case says they need not be shown.
        boolean termsOfUseAccepted = !getScreenComponent(TosComponent.class).provideTosUseCase()
                .shouldShowTermsOfService();

        // If terms are not yet accepted, the flag stays false so a later call can still run the
        // deferred initializers. getAndSet lets only the first call with accepted terms run them.
        if (termsOfUseAccepted && !initTermsOfUseAccepted.getAndSet(true)) {
            lazyInitTermsOfUseAcceptedAppComponents();
        }
    }

    /**
     * Called at the end of the constructor, after component registration. An override can add
     * initializers with setAppComponentInitializer, and they run in postInit.
     */
    protected void registerAppComponentInitializer() {

    }

    /**
     * Called in postInit after screen components are initialized. Initializers added here still
     * run lazily on the first getScreenComponent call for their token.
     */
    protected void registerScreenComponentInitializer() {

    }

    private void initNotifications() {
        Notifications.createChannel(
                mContext,
                Notifications.NOTIFICATION_CHANNEL_ID_DEFAULT,
                mContext.getString(R.string.notifications_default_channel_name),
                mContext.getString(R.string.notifications_default_channel_description),
                NotificationManager.IMPORTANCE_DEFAULT
        );
    }

    private void initDetail() {
        // The provider registration runs on the computation thread, so getScreenComponent, and any
        // lazy initializer for DetailScreenComponent, also run on that thread.
        ThreadManager.computation().run(() ->
                registerDetailProviders(
                        getScreenComponent(DetailScreenComponent.class).getDetailProviderFactory()
                )
        );
    }

    protected void registerDetailProviders(DetailSectionProviderFactory detailProviderFactory) {
        // Every module's providers are passed to the factory in module order. A null map means the
        // module has none.
        for (Module module : mModules) {
            Map<String,
                    Function3<Cursor,
                            DetailsView, DataObject,
                            DetailsSection>> detailSectionProviders = module.getDetailSectionProviders();
            if (detailSectionProviders == null) {
                continue;
            }

            for (Map.Entry<String, Function3<Cursor,
                    DetailsView, DataObject, DetailsSection
                    >> tmp : detailSectionProviders.entrySet()) {
                detailProviderFactory.set(tmp.getKey(), tmp.getValue());
            }
        }
    }

    @Deprecated
    public String getPrefExterUserId() {
        // Returns "" when the key is unset. The cast assumes any stored value is a String.
        return (String) Sync.get("external_user_id", "");
    }

    @Deprecated
    protected EventAdapter registerEventAdapter(
            FragmentActivity ctx,
            Cursor c,
            View.OnClickListener listener,
            String key
    ) {
        // Only the first module that returns a non-null custom map is consulted. If that map lacks
        // the key, the default adapter is returned without checking later modules. The module
        // getter is called twice for the chosen module.
        for (Module module : mModules) {
            if (module.getEventAdapterCustom(ctx, c, listener) != null) {
                EventAdapter tmp = (EventAdapter) (
                        module.getEventAdapterCustom(ctx, c, listener)
                ).get(key);
                return tmp == null
                        ? new EventAdapter(ctx, c, listener)
                        : tmp;
            }
        }
        return new EventAdapter(ctx, c, listener);
    }

    /**
     * LifeCycle observers
     */
    public Collection<LifeCycleObserver> getCustomActivityControllers(Activity activity) {
        // Creates a new LogoutController on every call.
        return Collections.<LifeCycleObserver>singletonList(new LogoutController(activity));
    }

    public AttendeeApi getAttendeeApi() {
        return new AttendeeApiWithUsernamePassword();
    }

    public IntroType getIntroTypes(String introType) {
        return new IntroType(introType);
    }

    private void initAppComponents() {
        // HashMap iteration gives no defined order among app components, so their init methods
        // must not depend on one another's order.
        for (AppComponent component : mAppComponents.values()) {
            Log.i(TAG, "Initializing app component " + component);
            component.init();
            Log.i(TAG, "Finished initializing app component " + component);
        }
    }

    private void lazyInitAppComponents() {
        // Keys are collected and removed after the loop, because removing entries while iterating
        // entrySet would throw ConcurrentModificationException.
        List<Class<? extends AppComponent>> toRemove = new LinkedList<>();
        for (Map.Entry<Class<? extends AppComponent>, LazyInitializer<? extends AppComponent>> entry :
                mAppComponentInitializer.entrySet()) {
            Class<? extends AppComponent> key
                    = entry.getKey();
            LazyInitializer value
                    = entry.getValue();
            // Skip init of components that need to wait tos acceptance
            if (value instanceof TermsOfUseAcceptedLazyInitializer) {
                continue;
            }

            // Throws if an initializer was registered for a token that has no component.
            AppComponent appComponent = getAppComponent(key);
            value.setComponent(appComponent);
            Log.i(TAG, "Running app lazy init " + value);
            // The initializer is handed to the computation executor, and its entry is removed
            // right after, whatever the outcome of the run.
            ThreadManager.computation().run(value);
            toRemove.add(key);
            Log.i(TAG, "Finished running app lazy init " + value);
        }

        for (Class<? extends AppComponent> item : toRemove) {
            mAppComponentInitializer.remove(item);
        }
    }

    /**
     * Mirrors lazyInitAppComponents but handles only the TermsOfUseAcceptedLazyInitializer entries
     * that the first pass skipped. The flag in initTermsOfUseAccepted makes this run at most once.
     */
    private void lazyInitTermsOfUseAcceptedAppComponents() {
        List<Class<? extends AppComponent>> toRemove = new LinkedList<>();
        for (Map.Entry<Class<? extends AppComponent>, LazyInitializer<? extends AppComponent>> entry :
                mAppComponentInitializer.entrySet()) {
            Class<? extends AppComponent> key
                    = entry.getKey();
            LazyInitializer value
                    = entry.getValue();
            // Only init components that need to wait tos acceptance
            if (!(value instanceof TermsOfUseAcceptedLazyInitializer)) {
                continue;
            }

            AppComponent appComponent = getAppComponent(key);
            value.setComponent(appComponent);
            ThreadManager.computation().run(value);
            toRemove.add(key);
        }

        for (Class<? extends AppComponent> item : toRemove) {
            mAppComponentInitializer.remove(item);
        }
    }

    private void initScreenComponents() {
        // Fetched before the loop, so a missing navigation component throws before any screen is
        // initialized.
        NavigationComponent navigationComponent = getAppComponent(
                NavigationComponent.class);
        for (ScreenComponent component : mScreenComponents.values()) {
            Log.i(TAG, "Initializing screen component " + component);
            component.init();

            // Maps the screen's path to its fragment's class name. The fragment instance is used
            // here only to read that name.
            Nav.reg(component.getPath(), component.getFragment().getClass().getName());

            // The menu item for the path is registered with the navigation component's view holder
            // factory.
            navigationComponent.getMenuItemViewHolderFactory()
                    .registerMenuItem(component.getPath(), component.getMenuItem());

            Log.i(TAG, "Finished initializing screen component " + component);
        }
    }

    /**
     * The default runs the step synchronously on the caller's thread and ignores the loader;
     * subclasses can override it.
     */
    public void customLoadingStep(Runnable r, Loader loader) {
        r.run();
    }

    public EventAdapter getEventAdapter(FragmentActivity ctx, Cursor c, View.OnClickListener listener) {
        return new EventAdapter(ctx, c, listener);
    }

    /**
     * Use schedule_cell custom adapter
     */
    @Deprecated
    public EventAdapter getCustomEventAdapter(FragmentActivity ctx, Cursor c, View.OnClickListener listener) {
        // Looks up the module-supplied adapter stored under "schedule_cell", falling back to the
        // default EventAdapter.
        return registerEventAdapter(ctx, c, listener, "schedule_cell");
    }

    public IFavoriteIconFactory getFavoriteIconFactory() {
        return new FavoriteIconFactory();
    }

    public AccessRestrictionValidator getAccessRestrictionValidator() {
        return AccessRestrictionValidatorFactory.getValidator();
    }

    public UrlAuthReplacer getUrlAuthReplacer() {
        return new UrlAuthReplacer();
    }

    public FavoriteSyncApi getFavoriteSyncApi() {
        return new FavoriteSyncApi();
    }

    @Deprecated
    public Fragment getFavoriteSessionListFragment() {
        return new FavoriteSessionListFragment();
    }

    public EventAdapter getFavoritesEventsAdapter(FragmentActivity ctx, Cursor c, View.OnClickListener listener) {
        return new FavoritesEventsAdapter(ctx, c, listener);
    }

    public DialogFragment getBarcodeViewerFragment(Nav nav) {
        BarcodeViewerDialogFragment fragment = new BarcodeViewerDialogFragment();
        Bundle args = new Bundle();
        NavUtil.insertNavToBundle(nav, args);
        fragment.setArguments(args);
        return fragment;
    }

    public RegistrationSession.RegistrationStatus getRegistrationSessionStatus(Context ctx, Event session) {
        // The default has no registration support and returns null; a subclass supplies a real
        // status.
        return null;
    }

    public RegistrationApi getRegistrationApi() {
        // The default returns null; a subclass supplies a real API.
        return null;
    }

    public FeedbackList_F getFeedbackList() {
        return new FeedbackList_F();
    }

    public GetDocumentsRequest getDocumentManager() {
        return new GetDocumentsRequest();
    }

    public FeedbackSyncApi getFeedbackSyncApi() {
        return FeedbackSyncApi.getInstance();
    }

    public IFavoriteFactory getFavoriteFactory() {
        // Reads the voting configuration on every call, so the choice between voting and default
        // favorites follows the current setting.
        return new VotingConfiguration().isVotingEnabled()
                ? new VotingFavoriteFactory()
                : new DefaultFavoriteFactory();
    }

    public FavoriteListItem getMeetingListItem(Meeting dataObject, FragmentActivity activity) {
        return new MeetingFavoriteListItem(dataObject, activity);
    }

    public String getLocalHMACApiKey() {
        // The default key is empty; a subclass supplies its own.
        return "";
    }

    public MeetingAdapter getMeetingsAdapter() {
        // The default returns null; a subclass supplies an adapter.
        return null;
    }

    public BarcodeScannerFactory getBarcodeScannerFactory() {
        return new GenericBarcodeScannerFactory();
    }

    public ProfileTileFactory getProfileTilesFactory() {
        return new GenericProfileTileFactory();
    }

    public SearchResultsFragmentFactory getSearchResultsFragmentFactory() {
        return new AzimovSearchResultsFragmentFactory();
    }

    protected MviListAdapter<GenericViewModel> registerCustomListAdapter(FragmentActivity activity) {
        // The first module returning a non-null adapter wins, and its getter is called a second
        // time to return it. Returns null when no module supplies one.
        for (Module module : mModules) {
            if (module.getScheduleAdapterCore(activity) != null) {
                return module.getScheduleAdapterCore(activity);
            }
        }
        return null;
    }

    public GenericListAdapter<GenericViewModel> registerGenericListAdapter(FragmentActivity activity){
        // Same first-non-null rule as registerCustomListAdapter, and null when no module supplies
        // one.
        for (Module module : mModules) {
            if (module.getScheduleListAdapterCore(activity) != null) {
                return module.getScheduleListAdapterCore(activity);
            }
        }
        return null;
    }

    public MviListAdapter<GenericViewModel> getCustomListAdapter(FragmentActivity activity) {
        return registerCustomListAdapter(activity);
    }

    protected UnifiedMviNotesListAdapter registerCustomUnifiedNotesAdapter(FragmentActivity activity) {
        for (Module module : mModules) {
            if (module.getCustomUnifiedNotesAdapter(activity) != null) {
                return module.getCustomUnifiedNotesAdapter(activity);
            }
        }
        // Unlike the other list-adapter lookups, this one falls back to a new default adapter
        // instead of null.
        return new UnifiedMviNotesListAdapter();
    }

    public UnifiedMviNotesListAdapter getCustomUnifiedNotesAdapter(FragmentActivity activity) {
        return registerCustomUnifiedNotesAdapter(activity);
    }


    public String getAttendeeDbKey(){
        // The default is empty; a subclass supplies its own key.
        return "";
    }
}
