package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.AttendeeAdapter;
import com.selbero.azimov.adapter.AttendeeCategoryAdapter;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.interfaces.AzimovFragment;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.AttendeeCategory;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.SqlCursorLoader;

/**
 * The list of attendees of the attendee DB: the categories first when there are two or more, a category's
 * attendees (the category is the serial of the navigation), and the attendees whose name matches the search.
 */
public class AttendeeList_F extends DualPaneList_F implements AzimovFragment {

    private static final int LOADER_CATEGORIES = 0;
    private static final int LOADER_ATTENDEES = 1;

    private long mCategorySerial = -1;
    private String mSearch = "";
    private AttendeeAdapter mAdapter;
    private AttendeeCategoryAdapter mCategoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEmptyView(view);
        EditText search = view.findViewById(R.id.search_edit);
        search.setHint(R.string.search_hint);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSearch = s.toString().trim();
                launchLoaders();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Nav nav = getNavFromArgs();
        if (nav != null && nav.getIntSerial() != -1L) {
            mCategorySerial = nav.getIntSerial();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initDataset() {
        super.initDataset();
        mCategoryAdapter = new AttendeeCategoryAdapter(getActivity(),
                v -> ReplaceInfoUtil.post(new AttendeeCategory((Long) v.getTag())));
        mAdapter = new AttendeeAdapter(getActivity());
        mMergeAdapter.addAdapter(mCategoryAdapter);
        mMergeAdapter.addAdapter(mAdapter);
        launchLoaders();
    }

    @Override
    protected boolean registerBusProviderOnResumeOnPause() {
        return true;
    }

    /**
     * The attendee DB came after login: lists its attendees
     */
    @Subscribe
    public void onAttendeeDbReady(AttendeeApi.OnAttendeeDbReady ready) {
        launchLoaders();
    }

    /**
     * @return true when the list shows the categories: no category is chosen, no search is typed and the
     * attendee DB has two categories or more
     */
    private boolean showsCategories() {
        return mCategorySerial == -1 && TextUtils.isEmpty(mSearch)
                && AttendeeCategory.atLeastTwoCategory(getApplicationContext());
    }

    private void launchLoaders() {
        if (mAdapter == null) {
            return;
        }
        LoaderManager loaders = LoaderManager.getInstance(this);
        if (showsCategories()) {
            mAdapter.swapCursor(null);
            loaders.restartLoader(LOADER_CATEGORIES, null, this);
        } else {
            mCategoryAdapter.swapCursor(null);
            loaders.restartLoader(LOADER_ATTENDEES, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_CATEGORIES) {
            SqlCursorLoader loader = AttendeeCategory.getCategoriesCursorLoader(getActivity());
            return loader != null ? loader : SqlCursorLoader.emptyLoader(getActivity());
        } else if (!TextUtils.isEmpty(mSearch)) {
            return Attendee.searchAttendeesLoader(getActivity(), mSearch, null);
        }
        return Attendee.getAttendeesCursorLoader(getActivity(), mCategorySerial, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_CATEGORIES) {
            mCategoryAdapter.swapCursor(data);
        } else {
            mAdapter.swapCursor(data);
        }
        super.onLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == LOADER_CATEGORIES) {
            mCategoryAdapter.swapCursor(null);
        } else if (mAdapter != null) {
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public String getEmptyTitle() {
        if (!AttendeeApi.getInstance().isLoggedIn()) {
            return getString(R.string.attendee_list_login);
        } else if (!AttendeeApi.getInstance().isDBPresent()) {
            return getString(R.string.no_permission_attendee_list_title);
        }
        return getString(R.string.no_attendees);
    }

    @Override
    public void onPlacementChanged(FragmentPlacement placement) {
    }

    @Override
    public boolean onBackPress() {
        return false;
    }
}
