/*
 * Base for one section of a details screen, built from a row of section metadata. The constructor
 * reads the header title (column 1), display style name (column 2), JSON config overrides (column
 * 4) and serial (column 6), then classifies the data object into a DetailsType. createView asks
 * the subclass's initView for the view, sets its visibility from getStatus and, unless the
 * subclass opts out, themes it with the registered title views. Each instance gets its own loader
 * id from a shared counter, and restartLoader and cleanUp use it with the activity's
 * LoaderManager. The loader callbacks here do nothing, so data-loading subclasses override them.
 */
package com.selbero.azimov.pojo.sections;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.pritelor.core.model.Product;
import com.pritelor.detail.DetailScreenComponent;
import com.selbero.azimov.enums.DetailsType;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.listeners.SectionUpdateListener;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplay;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.DataObjectUtil;
import com.selbero.azimov.util.DetailsUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class DetailsSectionImpl implements DetailsSection {

  private static final String TAG = "DetailsSectionImpl";
  /**
   * Shared by all instances: getAndIncrement gives the first section 999, the next 1000, and so
   * on, so sections on one LoaderManager get distinct ids.
   */
  private static final AtomicInteger SECTION_LOADER_ID = new AtomicInteger(999);
  /**
   * Held weakly, so getActivity can return null once the activity is gone; every caller here
   * checks for null first.
   */
  protected final WeakReference<FragmentActivity> mActivity;
  protected final Cursor mSectionInfo;
  protected final DataObject mDataObject;
  protected final String mHeaderTitle;
  protected final DetailsDisplay.EStyle mStyle;
  protected final Nav mNav;
  protected long mSerial;
  protected View mView;
  protected Context mContext;
  protected JSONObject mStyleOptions = new JSONObject();
  protected DetailsType mDetailsType;
  /**
   * A no-op default lets notifySectionUpdate call the listener before setSectionUpdateListener has
   * replaced it.
   */
  protected SectionUpdateListener mUpdateListener = section -> {
  };
  /**
   * Filled by subclasses through addTitle and handed to DetailsUtil.applyTheme in createView.
   */
  private final List<TextView> mTitles = new ArrayList<>(), mSubtitles = new ArrayList<>();
  private final int mLoaderId;

  public DetailsSectionImpl(Cursor cursor, DetailsView fragment,
                            DataObject dataObject) {
    mSectionInfo = cursor;
    // Taken once per instance, so restartLoader and cleanUp always use the same id for this
    // section.
    mLoaderId = SECTION_LOADER_ID.getAndIncrement();

    // Module Activity //
    final Activity activity = fragment.getActivity();
    mActivity = new WeakReference<>(fragment.getActivity());
    // Without an activity mContext stays null, and getContext and onCreateLoader pass that null
    // on.
    if (activity != null) {
      mContext = activity.getApplicationContext();
    }

    mDataObject = dataObject;
    mNav = fragment.getNav();
    final String head = cursor.getString(1);
    // Null or empty text becomes "", so getHeaderTitle never returns null.
    mHeaderTitle = TextUtils.isEmpty(head) ? "" : head;
    // Style //
    final String detailDisplayName = cursor.getString(2);
    mStyle = Product.getInstance().getScreenComponent(DetailScreenComponent.class).getDetailDisplayStyle(detailDisplayName).getStyle();
    // Config Overrides //
    createStyleOptions(cursor.getString(4));

    mSerial = cursor.getLong(6);
    // Called last because it reads mDataObject; since it runs in the constructor, an override runs
    // before subclass field initializers.
    setDetailsType();
  }

  @Override
  public void onRefresh() {
    if (mView == null) return;
    // Only visibility is recomputed; nothing happens before createView has set mView.
    toggleVisibilityFromStatus();
  }

  @Override
  public View createView(ViewGroup list) {
    // mView must be assigned first because toggleVisibilityFromStatus and applyTheme both use it.
    mView = initView(list);
    toggleVisibilityFromStatus();
    if (shouldThemeView()) {
      DetailsUtil.applyTheme(mView, mTitles, mSubtitles);
    }
    return mView;
  }

  public FragmentActivity getActivity() {
    return mActivity.get();
  }

  @Override
  public String getHeaderTitle() {
    return mHeaderTitle;
  }

  /**
   * Accepts an object or an array: "[{"a":1},{"b":2}]" keeps {"a":1}. An empty array, a bare
   * string or number, empty text, or an array whose first element is not an object all leave an
   * empty object.
   */
  private void createStyleOptions(String configOverrides) {
    if (TextUtils.isEmpty(configOverrides)) {
      mStyleOptions = new JSONObject();
    } else {
      try {

        // nextValue is used only to detect the top-level JSON type; the text is parsed again in
        // the matching branch.
        final Object object = new JSONTokener(configOverrides).nextValue();
        if (object instanceof JSONObject) {

          mStyleOptions = new JSONObject(configOverrides);

        } else if (object instanceof JSONArray) {

          JSONArray array = new JSONArray(configOverrides);

          if (array.length() > 0) {
            mStyleOptions = array.getJSONObject(0);
          } else {
            mStyleOptions = new JSONObject();
          }

        } else {
          mStyleOptions = new JSONObject();
        }

      } catch (JSONException e) {

        mStyleOptions = new JSONObject();

        Log.e(TAG, "createStyleOptions", e);
      }
    }
  }

  /**
   * Returns an empty loader so that restartLoader on a section that loads nothing still gets a
   * valid loader.
   */
  @Override
  public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
    // NOOP
    return SqlCursorLoader.emptyLoader(getContext());
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    // NOOP
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // NOOP
  }

  @Override
  public void cleanUp() {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      // Destroys only this section's loader, leaving other sections' loaders on the same activity
      // untouched.
      LoaderManager.getInstance(activity).destroyLoader(mLoaderId);
    }
  }

  protected void setDetailsType() {
    // The first matching check wins, and meetings share the EVENT type; if no check matches,
    // mDetailsType stays null.
    if (DataObjectUtil.isEvent(mDataObject)) mDetailsType = DetailsType.EVENT;
    else if (DataObjectUtil.isIndex(mDataObject)) mDetailsType = DetailsType.INDEX;
    else if (DataObjectUtil.isVenue(mDataObject)) mDetailsType = DetailsType.VENUE;
    else if (DataObjectUtil.isAttendee(mDataObject)) mDetailsType = DetailsType.ATTENDEE;
    else if (DataObjectUtil.isMeeting(mDataObject)) mDetailsType = DetailsType.EVENT;
  }

  protected final boolean isType(DetailsType type) {
    // Requires setDetailsType to have matched a type; with mDetailsType null this call throws
    // NullPointerException.
    return mDetailsType.equals(type);
  }

  protected void restartLoader() {
    FragmentActivity activity = getActivity();
    if(activity != null) {
      try {
        // Registers this section as the callbacks, so the overridden onCreateLoader and
        // onLoadFinished handle the result; any exception is logged at debug level and dropped.
        LoaderManager.getInstance(activity).restartLoader(mLoaderId, null, this);
      } catch (Exception e) {
        Log.d(TAG, "Error: " + e.getMessage());
      }
    }
  }

  protected abstract View initView(ViewGroup list);

  @Override
  public final long getId() {
    // The section id is the serial read from column 6 of the metadata row.
    return mSerial;
  }

  @Override
  public final DetailsDisplay.EStyle getStyle() {
    return mStyle;
  }

  protected final void addTitle(TextView title) {
    mTitles.add(title);
  }

  @Override
  public void setSectionUpdateListener(SectionUpdateListener listener) {
    mUpdateListener = listener;
  }

  protected void notifySectionUpdate() {
    mUpdateListener.onSectionUpdate(this);
  }

  @Override
  public void onTabSelected() {
    // No operation by default
  }

  @Override
  public Status getStatus() {
    // Default is visible; subclasses override this to hide or detach themselves, and
    // toggleVisibilityFromStatus turns any status other than VISIBLE into the hidden visibility.
    return Status.VISIBLE;
  }

  @Override
  public String getTabCount() {
    return "";
  }

  @Override
  public boolean hasHeader() {
    return true;
  }

  @Override
  public boolean hasPadding() {
    return true;
  }

  @Override
  public boolean hasTabExtras() {
    return false;
  }

  public Context getContext() {
    return mContext;
  }

  @Override
  public JSONObject getStyleOptions() {
    return mStyleOptions;
  }

  protected void toggleVisibilityFromStatus() {
    final int vis = ViewUtil.getVisibility(getStatus() == Status.VISIBLE);
    // Requires mView to be set; onRefresh checks for this and createView assigns it first.
    mView.setVisibility(vis);
  }

  public DataObject getDataObject() {
    return mDataObject;
  }

  protected boolean shouldThemeView() {
    // Subclasses return false to skip DetailsUtil.applyTheme in createView.
    return true;
  }

}
