package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.selbero.azimov.adapter.DataExtensionAdapter;
import com.selbero.azimov.adapter.RowAdapter;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.services.AuxAttendeeSyncApi;

/**
 * A detail section that shows a data extension of the details' data object: the data extension whose key the
 * details display row names, in the row's style and options. It is attached only when the data object has it,
 * or, for an attendee whose data is synced from the web (AuxAttendeeSyncApi), hidden until the sync brings it.
 */
public class DataExtensionSection extends RowAdapterSection {

  protected final String mDataExtensionKey;

  public DataExtensionSection(Cursor cursor, DetailsView fragment, DataObject dataObject) {
    super(cursor, fragment, dataObject);
    mDataExtensionKey = cursor.getString(3);
  }

  /**
   * @return the adapter that shows the data extension's rows, or null when the screen is gone
   */
  protected DataExtensionAdapter getDataExtensionAdapter() {
    final FragmentActivity activity = getActivity();
    if (activity == null) {
      return null;
    }
    return new DataExtensionAdapter(activity, null, mHeaderTitle, mStyle, false, mDataExtensionKey, mStyleOptions,
        mDataObject);
  }

  @Override
  protected RowAdapter getRowAdapter() {
    return getDataExtensionAdapter();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
    return mDataObject.getDataExtensionsByKeyCursorLoader(mDataExtensionKey);
  }

  @Override
  public void onRefresh() {
    super.onRefresh();
    // the data may have come since (RefreshDetailSections after the attendee's sync)
    restartLoader();
  }

  @Override
  public Status getStatus() {
    if (!TextUtils.isEmpty(mDataObject.getDataExtensionByKey(mDataExtensionKey))) {
      return Status.VISIBLE;
    }
    return mDataObject.isType("attendee") && AuxAttendeeSyncApi.isDataExtensionFromWeb()
        ? Status.HIDDEN : Status.NOT_ATTACHED;
  }
}
