package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.loader.content.Loader;

import com.selbero.azimov.adapter.RowAdapter;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;

/**
 * A detail section that lists the rows of a {@link RowAdapter}, loaded by the section's loader. It is hidden
 * while it has no rows.
 */
public abstract class RowAdapterSection extends DetailsSectionImpl {

    protected RowAdapter mRowAdapter;
    private LinearLayout mRows;

    public RowAdapterSection(Cursor cursor, DetailsView fragment, DataObject dataObject) {
        super(cursor, fragment, dataObject);
    }

    /**
     * @return the adapter of the section's rows, or null when the screen is gone
     */
    protected abstract RowAdapter getRowAdapter();

    @Override
    protected View initView(ViewGroup list) {
        mRows = new LinearLayout(list.getContext());
        mRows.setOrientation(LinearLayout.VERTICAL);
        mRowAdapter = getRowAdapter();
        if (mRowAdapter != null) {
            // the adapter's show more / less button changes the rows shown
            mRowAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    refreshSection();
                }
            });
            restartLoader();
        }
        return mRows;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (mRowAdapter != null) {
            mRowAdapter.swapCursor(cursor);
        }
        refreshSection();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mRowAdapter != null) {
            mRowAdapter.swapCursor(null);
        }
    }

    /**
     * Shows the adapter's rows again, then tells the screen that the section changed
     */
    protected void refreshSection() {
        if (mRows == null) {
            return;
        }
        mRows.removeAllViews();
        if (mRowAdapter != null && mRowAdapter.getCursor() != null) {
            for (int i = 0; i < mRowAdapter.getCount(); i++) {
                mRows.addView(mRowAdapter.getView(i, null, mRows));
            }
        }
        toggleVisibilityFromStatus();
        notifySectionUpdate();
    }

    @Override
    public Status getStatus() {
        return mRowAdapter == null || mRowAdapter.getCursor() == null || mRowAdapter.getCount() == 0
                ? Status.HIDDEN : Status.VISIBLE;
    }

    @Override
    public boolean hasPadding() {
        return false;
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        if (mRowAdapter != null) {
            mRowAdapter.swapCursor(null);
        }
    }
}
