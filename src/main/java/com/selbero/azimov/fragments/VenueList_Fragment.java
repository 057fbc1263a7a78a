package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.VenueAdapter;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.fragments.analytics.ScreenViewUtil;
import com.selbero.azimov.fragments.analytics.VenueListScreenView;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.VenueCategory;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.ViewUtil;

/**
 * Lists up the venues
 *
 */
public class VenueList_Fragment extends DualPaneList_F {

    // Loader constants
    private static final int LOADER_ADAPTER = 0;

    // The adapter
    private VenueAdapter mAdapter;

    // The serial of the venue category or -1
    private long mVenueCategorySerial = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so onCreateOptionsMenu runs and adds the map item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Get the navigation information
        Nav nav = getNavFromArgs();
        if (nav != null) {
            String categorySerial = nav.getCategory();
            if (!TextUtils.isEmpty(categorySerial)) {
                // Set before calling super, so anything super triggers already sees the category.
                // An empty or missing value keeps -1. A non-numeric value throws
                // NumberFormatException.
                mVenueCategorySerial = Long.parseLong(categorySerial);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Add the map option
        addMapActionItem(menu);
    }

    /**
     * Adds a map item to action bar.
     * Whether the item shows its text depends on the configuration
     * @param menu to ad the item to.
     */
    protected void addMapActionItem(Menu menu) {
        Drawable mapIndicator = ContextCompat.getDrawable(getContext(), R.drawable.ic_dialog_map);

        //set the color of the icon
        Theme.tintDrawableWithColor(getApplicationContext(), mapIndicator, R.color.actionbar_icon);

        // Add the menu item
        MenuItem mapMenuItem = menu.add(SEMANTICS.actionbarVenueMapText())
                .setIcon(mapIndicator).setOnMenuItemClickListener(menuItem -> {
                    // Launch the map
                    launchMap();
                    // Returning false leaves the click unconsumed, so other menu handlers may
                    // still receive it.
                    return false;
                });

        // Check for the always or only icon options
        if (CONFIG.actionbarShowVenueMapText()) {
            // The label is shown next to the icon only when the config asks for it.
            mapMenuItem.setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        } else {
            mapMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    /**
     * Launches the map of the venues.
     */
    protected void launchMap() {
        ReplaceInfoUtil.post(new Nav("/map"));
    }

    @Override
    public void initDataset() {
        super.initDataset();

        // Detail view
        initHeader();
        // The header is added before the venue adapter, so it stays above the venues in the merge
        // adapter.
        initList();

        // Sets the list to shown
        setListShown(false);

        // Launch
        launchLoader();
    }

    /**
     * Initializes the list
     */
    protected void initList() {
        // initiate the listview-adapter
        mAdapter = new VenueAdapter(this, v -> {
            long serial = (Long) v.getTag();
            // Rows tagged 0 or less do not open anything.
            if (serial > 0) {
                // Mark a check position
                mCurCheckPosition = getListView().getPositionForView(v);
                // The ListView position counts its header views, and these are subtracted from the
                // stored position.
                mCurCheckPosition -= getListView().getHeaderViewsCount();

                // Begin processing
                onVenueClick(serial);
            }
        });
        mMergeAdapter.addAdapter(mAdapter);
    }

    /**
     * Called on venue click
     *
     * @param serial the venue serial
     */
    protected void onVenueClick(long serial) {
        ReplaceInfoUtil.post(new Venue(serial));
    }


    /**
     * Initializes the header
     */
    protected void initHeader() {
        // Get the label
        String categoryLabel;
        // -1 means no category, labelled as "All".
        if (mVenueCategorySerial == -1) {
            categoryLabel = getString(R.string.all);
        }  else {
            categoryLabel = VenueCategory.getName(getApplicationContext(), mVenueCategorySerial);
        }

        // No header is added when the category has no name.
        if (categoryLabel != null) {
            if (CONFIG.enableSubcategoryListHeaders()) {
                long parentSerial = VenueCategory.getParentSerial(mVenueCategorySerial);
                String subcategoryLabel = null;
                // A parent serial of 0 means there is no parent, and the second line stays null.
                if (parentSerial != 0) {
                    subcategoryLabel = VenueCategory.getName(getApplicationContext(), parentSerial);
                }
                mMergeAdapter.addView(ViewUtil.makeListHeaderItem2Lines(getActivity(), categoryLabel, subcategoryLabel));
            } else {
                mMergeAdapter.addView(ViewUtil.MakeSectionHeaderItem.with(getActivity(), categoryLabel).getView());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Save the current position
        bundle.putInt("position", mCurCheckPosition);

    }

    /**
     * Launches the cursor loader
     */
    protected void launchLoader() {
        // Launch the loader for the listview
        LoaderManager.getInstance(this).restartLoader(LOADER_ADAPTER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_ADAPTER) {
            return getCursorLoader();
        }
        // Any other id yields no loader.
        return null;
    }

    /**
     * Gets the venues cursor loader
     *
     * @return the loader
     */
    protected SqlCursorLoader getCursorLoader() {
        return Venue.getTopLevelVenuesCursorLoader(getActivity(), mVenueCategorySerial);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);

        // The list should now be shown
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }

        // Let the parent handle the result too
        super.onLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mAdapter != null) {
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public FragmentPlacement getFragmentPlacement() {
        return FragmentPlacement.MASTER;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Track the screen view
        trackScreenView();
    }

    /**
     * Tracks the screen view
     */
    protected void trackScreenView() {
        if (getNav() != null && getContext() != null) {
            ScreenViewUtil.trackScreenView(new VenueListScreenView(getNav()));
        }
    }

}
