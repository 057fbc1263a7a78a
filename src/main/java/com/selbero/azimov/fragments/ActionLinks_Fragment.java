/*
 * Builds a list screen of action links for the navigation page in the fragment arguments.
 * initDataset queries the page's sections and adds, for each one, an optional header view plus its
 * own ActionLinksAdapter to the shared merge adapter. Each adapter gets a loader whose id is the
 * adapter's index in mAdapters, and the loader callbacks use that id to hand each cursor back to
 * its adapter. A second query decides whether onResume reports the screen as feature tiles or
 * action links. onStart and onStop lock portrait and release it again when the config asks for it.
 */
package com.selbero.azimov.fragments;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.commonsware.cwac.merge.MergeAdapter;
import com.pritelor.config.CONFIG;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.ActionLinksAdapter;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.fragments.analytics.ActionLinksScreenView;
import com.selbero.azimov.fragments.analytics.FeatureTilesScreenView;
import com.selbero.azimov.fragments.analytics.ScreenViewUtil;
import com.selbero.azimov.model.ActionLink;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.NavUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;

import java.util.ArrayList;

/**
 * Action Links implementation
 *
 */
public class ActionLinks_Fragment extends ListWithAdBanners_F {

    /**
     * Tag
     */
    protected static final String TAG = "ActionLinks_F";

    /**
     * Sticky flag: once toggleEmptyView receives true it stays true, so later calls keep passing
     * true to the superclass.
     */
    private boolean mHasData;
    /**
     * The action adapters used for display
     */
    protected ArrayList<ActionLinksAdapter> mAdapters = new ArrayList<>();
    protected int mNavIndex;
    /**
     * Both layout flags come from the dual-pane placement and are passed to every cursor query and
     * links loader, so the rows shown depend on the current layout.
     */
    private boolean mIsTablet;
    private boolean mIsLandscape;
    /**
     * Set only when onStart forced portrait from another orientation; onStop reads it to tell a
     * lock this fragment made from one that was already there.
     */
    private boolean mLockScreen;

    /**
     * Only ever set to true, in initDataset, when any action type row reads "row"; trackScreenView
     * then reports FeatureTilesScreenView.
     */
    private boolean isFeatureTiles = false;

    /**
     * Init views
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIsTablet = Util.isTabletInDualPane(getActivity(), getFragmentPlacement());
        mIsLandscape = Util.isLandscapeInDualPane(getActivity(), getFragmentPlacement());

        // set main background
        view.setBackgroundColor(Theme.getColor(getApplicationContext(), R.color.default_main_bg));
    }

    /**
     * Overriden from implementation to add to the list
     */
    @Override
    protected void initDataset() {
        super.initDataset();

        // Without a nav, nothing is added: the adapter is not set, no background is applied and
        // the list is never marked shown.
        Nav nav = NavUtil.getNavFromArgs(getArguments());
        if (nav == null) {
            return;
        }

        // The current screen reference
        final String parRef = nav.getParentRef();
        // A ref of "0" marks the default page; header and background names then get no "_ref"
        // suffix.
        final String navRef = String.valueOf(nav.getNavigationPageRef());
        final boolean hideImage = nav.getHideCellImage();

        // Check if there are sections for this action link
        Cursor sections = ActionLink.getSectionsCursor(parRef, navRef, mIsTablet, mIsLandscape);

        // A null sections cursor adds no links at all, but the adapter and list styling below are
        // still applied.
        if (sections != null) {
            // With zero section rows, the page falls back to one unsectioned block with section
            // ref "0".
            if (sections.getCount() > 0) {
                while (sections.moveToNext()) {
                    // Assume section ref
                    String sectionRef = sections.getString(0);
                    // Column 0 holds the section ref and column 1 its title; section "0" and
                    // untitled sections get rows but no header.
                    String sectionTitle = sections.getString(1);

                    // add a header for named sections
                    if (!sectionRef.equals("0") && !TextUtils.isEmpty(sectionTitle)) {
                        // For navRef "12" the header suffix is "_12"; for navRef "0" it is empty.
                        mMergeAdapter.addView(ViewUtil.MakeSectionHeaderItem
                                .with(getApplicationContext(), sectionTitle)
                                .prefix("action_links_")
                                .suffix(navRef.equals("0") ? "" : "_" + navRef).getView());
                    }

                    // Each section gets its own adapter and loader, so sections appear in the
                    // merge adapter in cursor order.
                    addLinks(mMergeAdapter, parRef, navRef, hideImage, sectionRef);
                }
            } else {
                // Assume section ref
                String sectionRef = "0";

                // Add rows
                addLinks(mMergeAdapter, parRef, navRef, hideImage, sectionRef);
            }
            sections.close();
        }

        // Any row whose first column equals "row", ignoring case, switches screen tracking to
        // feature tiles.
        Cursor value = ActionLink.getActionTypeCursor(navRef, mIsTablet, mIsLandscape);
            if (value != null) {
                if (value.getCount() > 0) {
                    while (value.moveToNext()) {
                        if (value.getString(0).equalsIgnoreCase("row")) {
                            isFeatureTiles = true;
                        }

                    }
                }
                value.close();
        }

        // set global adapter
        getListView().setAdapter(mMergeAdapter);
        getListView().setDivider(null);

        // Set background if needed
        String backgroundName = navRef.equals("0") ? "action_links_background" : "action_links_background_" + navRef;
        // navRef "0" looks up "action_links_background" and navRef "7" looks up
        // "action_links_background_7"; a null drawable means no themed background exists.
        Drawable drawable = Theme.DrawableBuilder.with(getApplicationContext()).name(backgroundName).build();
        final boolean hasBackgrounds = drawable != null;

        if (hasBackgrounds) {
            Reflect.setViewBackgroundDrawable(getListView(), drawable);
        }
        
        // The last argument is true only when no themed background was found, letting the list
        // style provide one.
        ViewUtil.applyListStyle(getActivity(), getListView(), !hasBackgrounds);

        // set list to shown
        setListShown(true);
    }

    /**
     * The list is configured in initDataset instead, once the merge adapter has been filled.
     */
    @Override
    protected void initListView() {
        // Intentionally empty
    }

    @Override
    public void onStart() {
        super.onStart();

        // Lock to portrait if configured
        if ( isLocked() ) {
            // only run in non-portrait
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mLockScreen = true;
                // Records that this fragment made the change so onStop can recognise its own lock.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private Boolean isLocked() {
        return CONFIG.lockActionLinkPortrait();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Restores sensor rotation when portrait is set and either this fragment did not force it
        // or the activity is not being recreated. If the lock came from here and a configuration
        // change is in progress, portrait is kept for the recreated screen.
        if (isLocked()) {
            // only run in portrait
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && (!mLockScreen || !getActivity().isChangingConfigurations())) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * Add the correct links to the adapter to be displayed using the default
     * {@link ActionLinksAdapter}.
     *
     * @param adapter The adapter to add to
     * @param parRef The parent to load
     * @param navRef The navigation page
     * @param hideImage Whether to hide the cell image
     * @param sectionRef The section ref
     */
    protected void addLinks(MergeAdapter adapter, String parRef, String navRef, boolean hideImage, String sectionRef) {
        // The adapter starts with no cursor; rows appear when its loader delivers one in
        // onLoadFinished.
        ActionLinksAdapter actionAdapter = new ActionLinksAdapter(this, null, hideImage,  rowClickHandler);
        adapter.addAdapter(actionAdapter);
        // The new adapter's index doubles as its loader id, e.g. the third section gets id 2.
        // restartLoader replaces any loader already using that id.
        int adapterLoaderId = mAdapters.size();
        mAdapters.add(adapterLoaderId, actionAdapter);

        Bundle b = new Bundle();
        b.putString("sectionRef", sectionRef);
        b.putString("parentRef", parRef);
        b.putString("navigationPageRef", navRef);
        LoaderManager.getInstance(this).restartLoader(adapterLoaderId, b, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Missing args give null refs, which are passed to the query unchanged.
        String sectionRef  = args != null ? args.getString("sectionRef") : null;
        String parentRef   = args != null ? args.getString("parentRef") : null;
        String navigationRef  = args != null ? args.getString("navigationPageRef") : null;

        return ActionLink.getLinksCursorLoader(getApplicationContext(), sectionRef, parentRef, navigationRef, mIsTablet, mIsLandscape);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader id selects the adapter created for it in addLinks; the cursor is swapped in
        // before the superclass handles the result.
        mAdapters.get(loader.getId()).swapCursor(cursor);
        super.onLoadFinished(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        ActionLinksAdapter value = mAdapters.get(loader.getId());
        if (value != null) {
            value.swapCursor(null);
        }
    }

    @Override
    protected void toggleEmptyView(boolean show) {
        // E.g. calls with true and then false both pass true to the superclass.
        mHasData |= show;
        super.toggleEmptyView(mHasData);
    }

    @Override
    public void onPlacementChanged(FragmentPlacement placement) {
        // Recomputes the layout flags and rebuilds the dataset only once a view exists, so the
        // queries use the new placement.
        mIsTablet = Util.isTabletInDualPane(getActivity(), getFragmentPlacement());
        mIsLandscape = Util.isLandscapeInDualPane(getActivity(), getFragmentPlacement());

        if (getView() != null) {
            initDataset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        trackScreenView();
    }

    protected void trackScreenView() {
        // Nothing is tracked without a nav or an attached context.
        if(getNav() != null && getContext() != null) {
            if (isFeatureTiles) {
                ScreenViewUtil.trackScreenView(new FeatureTilesScreenView(getNav()));
            } else {
                ScreenViewUtil.trackScreenView(new ActionLinksScreenView(getNav()));
            }
        }
    }

    /**
     * Set the currently selected item as checked to show the selection
     * background.
     */
    private final View.OnClickListener rowClickHandler = v -> {
        // set the row selected
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // Single choice mode keeps only the tapped row checked, clearing any earlier selection.
        int pos = getListView().getPositionForView(v);
        getListView().setItemChecked(pos, true);
    };

    /**
     * Interface to be implemented to get notified when a row is selected
     *
     */
    public interface OnRowSelectedListener {
        /**
         * Notify that a list selected has been clicked
         */
        void onRowSelected(View v);
    }
}
