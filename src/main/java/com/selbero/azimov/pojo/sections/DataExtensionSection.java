package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapter.DataExtensionAdapter;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplay;
import com.selbero.azimov.util.Log;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A detail section that shows a data extension of the details' data object: the data extension whose key the
 * details display row names, in the row's style and options. It is attached only when the data object has it.
 */
public class DataExtensionSection implements DetailsSection {

  private static final String TAG = "DataExtensionSection";
  protected final WeakReference<FragmentActivity> mActivity;
  protected final DataObject mDataObject;
  protected final String mHeaderTitle;
  protected final DetailsDisplay.EStyle mStyle;
  protected final String mDataExtensionKey;
  protected JSONObject mStyleOptions = new JSONObject();

  public DataExtensionSection(Cursor cursor, DetailsView fragment, DataObject dataObject) {
    mActivity = new WeakReference<>(fragment.getActivity());
    mDataObject = dataObject;
    final String head = cursor.getString(1);
    mHeaderTitle = TextUtils.isEmpty(head) ? "" : head;
    mStyle = DetailsDisplay.EStyle.valueOf(cursor.getString(2).toUpperCase(Locale.US));
    mDataExtensionKey = cursor.getString(3);
    final String options = cursor.getString(4);
    if (!TextUtils.isEmpty(options)) {
      try {
        mStyleOptions = new JSONObject(options);
      } catch (JSONException e) {
        Log.e(TAG, "options", e);
      }
    }
  }

  public FragmentActivity getActivity() {
    return mActivity.get();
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

  public Status getStatus() {
    return TextUtils.isEmpty(mDataObject.getDataExtensionByKey(mDataExtensionKey)) ? Status.NOT_ATTACHED : Status.VISIBLE;
  }
}
