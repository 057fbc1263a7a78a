package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.selbero.azimov.adapter.IndexAdapter;
import com.selbero.azimov.adapter.RowAdapter;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.util.SqlCursorLoader;

/**
 * The indexes (speakers, exhibitors...) of a session; each row opens the index's details.
 */
public class IndexesSection extends RowAdapterSection {

    public IndexesSection(Cursor cursor, DetailsView fragment, DataObject dataObject) {
        super(cursor, fragment, dataObject);
    }

    @Override
    protected RowAdapter getRowAdapter() {
        FragmentActivity activity = getActivity();
        return activity == null ? null : new IndexAdapter(activity);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return mDataObject instanceof Event
                ? ((Event) mDataObject).eventTypesCursorLoader(getContext())
                : SqlCursorLoader.emptyLoader(getContext());
    }
}
