package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.commonsware.cwac.merge.MergeAdapter;
import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.CategoryFilterAdapter;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.VenueCategory;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;

import java.util.Locale;
import java.util.Set;

/**
 * Allows to filter venues by category and favourites
 *
 */
public class VenueFilter_F extends AzimovList_F {


    /**
     * Subscriber for the venue filter events
     */
    public interface VenueFilterSubscriber {

        /**
         * Venue filter updated
         */
        class VenueFilterUpdated {
        }

        // On updated
        public void onVenueFilterUpdated(VenueFilterUpdated updated);

    }

    // Loader constants
    private static final int LOADER_VENUE_CATEGORIES = 0;

    // Whether the my-favourites-only filter is on, and the key for storing it
    private boolean mFavouritesFilterOn = false;
    /**
     * Preferences key for the favourites filter. The static isFavouritesFilterOn reads it, so
     * other classes get the stored value, not this fragment's field.
     */
    private static final String PREF_MAP_FILTER_MY_FAVORITES_ON = "pref_map_filter_my_favorites_on";


    // Serial of the current category
    private long mCurrentCategorySelection = 0;

    // The set of categories selected
    private Set<Long> mSelectedCategories;

    // The category filter adapter
    private CategoryFilterAdapter mVenueCategoryFilterAdapter;

    /**
     * The progress bar is hidden at once. The list itself is filled later, through initDataset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //set layout and progress bar
        View v = inflater.inflate(R.layout.filters, container, false);

        // Hide the progress bar
        ((ProgressBar) v.findViewById(R.id.empty_progress)).setVisibility(View.GONE);

        return v;
    }


    /**
     * Returns the set of selected categories
     *
     * @return the set
     */
    private Set<Long> getSelectedCategories() {
        // Loaded once and then reused. Every toggle below changes this one set in place and then
        // writes it back with VenueCategory.setSelected.
        if (mSelectedCategories == null) {
            mSelectedCategories = VenueCategory.getSelected(getApplicationContext());
        }
        return mSelectedCategories;
    }

    /**
     * -1 opens the root level. initializeCategory treats both -1 and 0 as the root.
     */
    @Override
    protected void initDataset() {
        // Init the category
        initializeCategory(-1);
    }

    /**
     * Initializes the my favourites checkbox
     *
     * @param adapter   the merge adapter
     * @param container parent container for layout params
     */
    private void initFavourites(final MergeAdapter adapter, final ViewGroup container) {

        // Create the view from the layout (row_1or2lines_checkable)
        LayoutInflater inflater = (LayoutInflater) requireActivity().getLayoutInflater();
        // Inflated against the container only for layout params and not attached. The merge
        // adapter gets the row instead.
        final View v = inflater.inflate(R.layout.row_1or2lines_checkable, container, false);

        // Set the title
        ((TextView) v.findViewById(R.id.title)).setText(R.string.placesfilters_my_favorites);

        // The checkmark
        final ImageView check = v.findViewById(R.id.checkmark);
        // The field is re-read from Prefs each time the row is built, so it matches what is stored
        // after clearFilters or re-creation.
        mFavouritesFilterOn = isFavouritesFilterOn();
        check.setSelected(mFavouritesFilterOn);
        check.setContentDescription(getString(mFavouritesFilterOn ? R.string.filters_is_selected : R.string.filters_is_not_selected));

        // Add a click listener to the favourites selection
        check.setOnClickListener(clicked -> {
            // Toggle and store the favourites filter
            setFavouritesFilterOn((mFavouritesFilterOn = !mFavouritesFilterOn));

            // Select the checkmark
            clicked.setSelected(mFavouritesFilterOn);
            check.setContentDescription(getString(mFavouritesFilterOn ? R.string.filters_is_selected : R.string.filters_is_not_selected));

            // Reload the content
            notifyFilterUpdated();
        });

        adapter.addView(v);
    }

    /**
     * Notify the venue filter has been updated
     */
    private void notifyFilterUpdated() {
        // Send a notification of changes through the bus
        BusProvider.post(new VenueFilterSubscriber.VenueFilterUpdated());

        // Initialize the footer since the categories count changes
        initializeFooter();
    }

    /**
     * Checks whether the favourites filter is on or is not
     *
     * @return true if on, false otherwise
     */
    public static boolean isFavouritesFilterOn() {
        return Prefs.getInstance().get(PREF_MAP_FILTER_MY_FAVORITES_ON, false);
    }

    /**
     * Enables or disables the favourites filter
     *
     * @param goFavouritesFilterOn true to enable, disable otherwise
     */
    private static void setFavouritesFilterOn(boolean goFavouritesFilterOn) {
        Prefs.getInstance().put(PREF_MAP_FILTER_MY_FAVORITES_ON, goFavouritesFilterOn);
    }

    /**
     * Requests a venue category load
     *
     * @param serial the category serial
     */
    private void requestCategoryLoad(long serial) {
        // The key must match the one read in onCreateLoader.
        Bundle bundle = new Bundle();
        bundle.putLong("venueCategorySerial", serial);
        // restartLoader rather than initLoader, so the query is rebuilt with the new serial and
        // current selection even when the loader already exists.
        LoaderManager.getInstance(this).restartLoader(LOADER_VENUE_CATEGORIES, bundle, this);
    }


    /**
     * Initializes the category
     *
     * @param categorySerial the venue category serial
     */
    private void initializeCategory(long categorySerial) {
        // Set before the view check, so a later initializeFooter sees this level even when this
        // call returns early.
        mCurrentCategorySelection = categorySerial;

        // Create the merge adapter
        MergeAdapter adapter = new MergeAdapter();

        // Check we have a content view
        View v = getView();
        // A null view also fails this test, so calls made without a view only record the serial.
        if (!(v instanceof ViewGroup)) {
            return;
        }

        // Back button
        View backBtn = v.findViewById(R.id.back);

        // Selected categories count
        TextView selectedCategoriesCount = getView().findViewById(R.id.selected_categories_count);
        // Hidden here. initializeFooter at the end shows it again when a non-root level has
        // selected leaves.
        selectedCategoriesCount.setVisibility(View.GONE);

        // Layout inflater
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // The "all" row of this category
        final View allCategoriesCheck = inflater
                .inflate(R.layout.row_1or2lines_checkable, (ViewGroup) v, false);
        // Array of serials of the leaves in this category
        final Set<Long> leavesCategories = new VenueCategory(mCurrentCategorySelection)
                .getLeavesCategories(getApplicationContext());

        // Check if we have a category root
        if (mCurrentCategorySelection == 0 || mCurrentCategorySelection == -1) {

            // No back button
            backBtn.setVisibility(View.GONE);
            // At the root the hidden button also loses its listener and clickability, so it cannot
            // navigate.
            backBtn.setOnClickListener(null);
            backBtn.setClickable(false);

            // Initialize the favourites, if enabled
            if (CONFIG.mapFilterFavorites()) {
                // The favourites section is added only at the root, and only when the config
                // enables it.
                adapter.addView(ViewUtil.MakeSectionHeaderItem.with(getActivity(), SEMANTICS.filterScreenFilter()).getView());
                initFavourites(adapter, (ViewGroup) v);
            }

            // Category header
            adapter.addView(ViewUtil.MakeSectionHeaderItem.with(getActivity(), SEMANTICS.filterScreenCategories()).getView());

        } else {

            // Has back button
            backBtn.setVisibility(View.VISIBLE);
            // On click goes back to parent
            backBtn.setOnClickListener(view -> initializeCategory(VenueCategory.getParentSerial(mCurrentCategorySelection)));

            // Get the name of the category
            String categoryTitle = VenueCategory.getName(getActivity(), mCurrentCategorySelection);

            // Add the section header
            adapter.addView(ViewUtil.MakeSectionHeaderItem.with(getActivity(), categoryTitle).getView());

            // Init all categories view
            ImageView arrow = allCategoriesCheck.findViewById(R.id.arrow);
            // The "All" row has no arrow because it never drills down.
            arrow.setVisibility(View.GONE);

            // Selected image drawable
            ImageView selected = allCategoriesCheck.findViewById(R.id.checkmark);
            Drawable selectedDrawable = Theme.getDrawableSelector(getApplicationContext(),
                                                                  R.drawable.btn_checkmark);
            selected.setImageDrawable(selectedDrawable);

            // Set the title for the all category
            ((TextView) allCategoriesCheck.findViewById(R.id.title))
                    .setText(R.string.all);

            // Hide the favorite button
            allCategoriesCheck.findViewById(R.id.favorite).setVisibility(View.GONE);
            allCategoriesCheck.findViewById(R.id.thumbnail).setVisibility(View.GONE);

            // Checked assign
            adapter.addView(allCategoriesCheck);

            // Initialize the all checked
            initAllSelected(allCategoriesCheck, leavesCategories);

            // Set the flip touch
            allCategoriesCheck.setOnClickListener(view -> {
                // Toggle check
                final View checkmark = view.findViewById(R.id.checkmark);
                // Toggles from the checkmark's current state, not from the contents of the
                // selected set.
                boolean selectedAfterTouch = !checkmark.isSelected();
                checkmark.setSelected(selectedAfterTouch);
                checkmark.setContentDescription(getString(selectedAfterTouch ? R.string.filters_is_selected : R.string.filters_is_not_selected));

                // Add to the selected/unselected categories set
                if (selectedAfterTouch) {
                    // Selecting "All" adds every leaf below this level, and deselecting removes
                    // them all, including ones picked singly. Leaves {4,5,6} with {5} selected:
                    // select gives {4,5,6}, deselect gives none of them.
                    getSelectedCategories().addAll(leavesCategories);
                } else {
                    getSelectedCategories().removeAll(leavesCategories);
                }

                // Initialize the cursor adapter
                requestCategoryLoad(mCurrentCategorySelection);

                // Update the selected categories
                VenueCategory.setSelected(getApplicationContext(), getSelectedCategories());

                // Notify change in the filters/categories
                notifyFilterUpdated();
            });
        }

        // Init the cursor adapter
        mVenueCategoryFilterAdapter = new CategoryFilterAdapter(getActivity(), "venue", view -> {
            // Search for the category serial and init
            Object tag = view.getTag();
            // Rows without a Long tag ignore the click.
            if (tag instanceof Long) {
                long serial = ((Long) tag);
                final View checkmark = view.findViewById(R.id.checkmark);
                // A visible checkmark marks a selectable row. A hidden one means the click
                // descends into that category.
                if (checkmark.getVisibility() == View.VISIBLE) {
                    // Toggle only if the check mark is visible
                    boolean selectedAfterTouch = !checkmark.isSelected();
                    checkmark.setSelected(selectedAfterTouch);
                    checkmark.setContentDescription(getString(selectedAfterTouch ? R.string.filters_is_selected : R.string.filters_is_not_selected));

                    if (selectedAfterTouch) {
                        getSelectedCategories().add(serial);
                    } else {
                        getSelectedCategories().remove(serial);
                    }

                    // Init the all checked
                    initAllSelected(allCategoriesCheck, leavesCategories);

                    // Update the selected categories
                    VenueCategory.setSelected(getApplicationContext(), getSelectedCategories());

                    // Notify change
                    notifyFilterUpdated();
                } else {
                    // Go to next level
                    initializeCategory(serial);
                }
            }
        }, getSelectedCategories());
        // Added after the headers and the "All" row, so those rows come first in the list.
        adapter.addAdapter(mVenueCategoryFilterAdapter);

        // Set the merge adapter
        setListAdapter(adapter);

        // Reload the cursor
        requestCategoryLoad(mCurrentCategorySelection);

        // Re-create the footer
        initializeFooter();
    }

    /**
     * Checks if all categories are selected
     *
     * @param allCheckmark       the all check mark view
     * @param leavesCategories   the set of leaves
     */
    private void initAllSelected(View allCheckmark, Set<Long> leavesCategories) {
        if (allCheckmark != null) {
            // containsAll on an empty leaves set is true, so a level without leaves shows "All" as
            // selected.
            boolean allSelected = getSelectedCategories().containsAll(leavesCategories);
            View checkmark = allCheckmark.findViewById(R.id.checkmark);
            checkmark.setSelected(allSelected);
            checkmark.setContentDescription(getString(allSelected ? R.string.filters_is_selected: R.string.filters_is_not_selected));
        }
    }

    /**
     * Reinitializes the footer
     */
    private void initializeFooter() {
        View v = getView();
        if (v == null) {
            return;
        }

        // Initialize the clear button
        View clearBtn = v.findViewById(R.id.clear_btn);

        TextView selectedCategoriesCount = getView().findViewById(R.id.selected_categories_count);
        // 0 and -1 both mean the root, as in initializeCategory.
        if (mCurrentCategorySelection == 0 || mCurrentCategorySelection == -1) {
            // Hide selected categories count
            selectedCategoriesCount.setVisibility(View.GONE);

            // Check if we have any selected categories to show
            if (getSelectedCategories().size() > 0 || isFavouritesFilterOn()) {
                clearBtn.setVisibility(View.VISIBLE);
                clearBtn.setOnClickListener(btn -> clearFilters());
            } else {
                clearBtn.setVisibility(View.GONE);
                clearBtn.setOnClickListener(null);
                clearBtn.setClickable(false);
            }
        } else {
            // Hide anyway
            clearBtn.setVisibility(View.GONE);
            clearBtn.setOnClickListener(null);
            clearBtn.setClickable(false);

            // Count how many items in the children are in the filter
            int count = Util.intersection(new VenueCategory(mCurrentCategorySelection)
                                                  .getLeavesCategories(getApplicationContext()),
                                          getSelectedCategories()).size();

            // Update the selected categories count
            if (count > 0) {
                selectedCategoriesCount.setVisibility(View.VISIBLE);
                selectedCategoriesCount.setText(
                        getString(R.string.filters_category_x_selected, count));
            } else {
                selectedCategoriesCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the filters
     */
    private void clearFilters() {
        // Cleared in place so the cached set stays the one in use, then persisted.
        getSelectedCategories().clear();
        VenueCategory.setSelected(getApplicationContext(), getSelectedCategories());
        // The field and the pref are reset together.
        setFavouritesFilterOn(mFavouritesFilterOn = false);
        // Rebuilds from the root so the favourites row and the checkmarks show the cleared state.
        // This also refreshes the footer.
        initializeCategory(-1);
        notifyFilterUpdated();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        switch (id) {
            case LOADER_VENUE_CATEGORIES: {
                // Get the parameters from the bundle
                long serial = bundle.getLong("venueCategorySerial");

                // Selected categories are a CSV list
                String selectedVenueCategories = TextUtils.join(",", getSelectedCategories());

                return VenueCategory.venueCategoriesCursorLoader(getActivity(), serial, selectedVenueCategories, false);
            }
            default: {
                throw new IllegalArgumentException(
                        String.format(Locale.getDefault(), "VenueFilter_F does not support loader with ID => %d", id));
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_VENUE_CATEGORIES: {
                // initializeCategory creates the new adapter before restarting the loader, so the
                // cursor lands on the current adapter.
                mVenueCategoryFilterAdapter.swapCursor(data);
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_VENUE_CATEGORIES: {
                if (mVenueCategoryFilterAdapter != null) {
                    // Checked because a reset can arrive when no adapter was built.
                    mVenueCategoryFilterAdapter.swapCursor(null);
                }
                break;
            }
        }
    }

    /**
     * Checks if venue categories are available
     *
     * @param context the activity context
     * @return true if available, false otherwise
     */
    public static Boolean isCategoriesEnabled(Context context) {
        // Needs both the config switch and a non-empty category table.
        return CONFIG.mapFilterCategories() && !VenueCategory.isEmpty(context);
    }

}
