package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.adapter.RowAdapter;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.util.SqlCursorLoader;

/**
 * The sessions of a venue or of an index (a speaker's sessions); each row opens the session's details.
 */
public class EventsSection extends RowAdapterSection {

    public EventsSection(Cursor cursor, DetailsView fragment, DataObject dataObject) {
        super(cursor, fragment, dataObject);
    }

    @Override
    protected RowAdapter getRowAdapter() {
        FragmentActivity activity = getActivity();
        return activity == null ? null : new EventAdapter(activity, null,
                view -> new Event(EventAdapter.getEventSerialFromViewTag(view)).openDetails());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (mDataObject instanceof Venue) {
            return ((Venue) mDataObject).eventsCursorLoader(getContext());
        } else if (mDataObject instanceof Index) {
            return ((Index) mDataObject).eventsCursorLoader(getContext());
        }
        return SqlCursorLoader.emptyLoader(getContext());
    }
}
