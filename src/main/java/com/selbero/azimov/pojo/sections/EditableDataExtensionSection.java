/*
 * Edit-mode form of a data extension section: it switches the row adapter into edit mode, keeps
 * one editable row even when the load returns nothing, and reads the entry back as a single
 * key/value pair for saving. getValue prefers the adapter's title text view and falls back to the
 * checked radio button, mapped through the "answers" array in the style options. Values for URL
 * action styles get an HTTP scheme added before they go into the edit map.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.selbero.azimov.R;
import com.selbero.azimov.adapter.DataExtensionAdapter;
import com.selbero.azimov.adapter.RowAdapter;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class EditableDataExtensionSection extends DataExtensionSection implements EditableSection {

  private static final String TAG = "EditableDataExtensionSection";

  public EditableDataExtensionSection(Cursor cursor, DetailsView fragment,
                                      DataObject dataObject) {
    super(cursor, fragment, dataObject);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    if (cursor.getCount() > 0) {
      super.onLoadFinished(loader, cursor);
    } else { // if  there is no data, pass in a fake Data Extension so that an empty field is still available to edit
      // Eight columns with a capacity of one, for the single blank row added next.
      MatrixCursor sectionCursor = new MatrixCursor(new String[]{"_id", "value", "title", "subtitle", "link", "picture_url", "table_name", "serial_ref"}, 1);
      sectionCursor.addRow(new Object[]{-1, "", "", "", "", "", "", -1});

      if (mRowAdapter != null) {
        mRowAdapter.swapCursor(sectionCursor);
      }
      // Runs whether or not an adapter exists yet, unlike the swap above.
      refreshSection();
    }
  }

  @Override
  protected RowAdapter getRowAdapter() {
    // Assumes the parent builds a DataExtensionAdapter; edit mode is switched on every time the
    // adapter is fetched.
    DataExtensionAdapter adapter = (DataExtensionAdapter) super.getRowAdapter();
    if (adapter != null) {
      adapter.switchToEditMode();
    }
    return adapter;
  }

  /**
   * Text wins when it is non-empty: "Blue" returns "Blue". With empty text and the button tagged 2
   * checked, it returns answers[2]. With neither, it returns "".
   */
  public String getValue() {
    String result;
    DataExtensionAdapter adapter = (DataExtensionAdapter) mRowAdapter;
    result = getValueFromTextView(adapter, "");
    if (TextUtils.isEmpty(result)) {
      result = getValueFromCheckBox(adapter, result);
    }
    return result;
  }

  private String getValueFromCheckBox(DataExtensionAdapter adapter, String result) {
    RadioGroup radioGroup = adapter.getRadioGroup();
    if (radioGroup != null) {
      try {
        // Read before the selection check, so a missing "answers" key throws JSONException, which
        // is logged, and the incoming result is returned unchanged.
        final JSONArray array = mStyleOptions.getJSONArray("answers");

        // get which one is selected
        View radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        if (radioButton != null) {
          // The tag must hold an Integer; a negative index means the button maps to no answer.
          int index = (int) radioButton.getTag(R.id.tag_answer_index);
          if (index >= 0) {
            // An index past the end of the array throws JSONException, which is caught below.
            result = array.getString(index);
          }
        }
      } catch (JSONException e) {
        Log.e(TAG, "JSON ERROR", e);
      }
    }
    return result;
  }

  private String getValueFromTextView(DataExtensionAdapter adapter, String result) {
    TextView textView = adapter.getTitleTV();
    if (textView != null) {
      result = ((TextView) textView).getText().toString();
    }
    return result;
  }

  public String getKey() {
    return mDataExtensionKey;
  }

  @Override
  public Map<? extends String, ? extends String> getEditMap() {
    String key = getKey();
    String value = getValue();
    Map<String, String> saveMap = new HashMap<>();
    // The pair is saved only when the key has a value and the value is non-null; the value first
    // passes through parseValue.
    if (Util.hasValue(key) && null != value) {
      saveMap.put(key, parseValue(value));
    }
    return saveMap;
  }

  private String parseValue(String value) {
    // Only the four URL action styles go through Util.startUrlWithHttp; every other style saves
    // the text unchanged.
    switch (mStyle) {
      case ACTION_FACEBOOK:
      case ACTION_LINKEDIN:
      case ACTION_TWITTER:
      case ACTION_WEB:
        value = Util.startUrlWithHttp(value);
        break;
      default:
        break;
    }
    return value;
  }

  @Override
  public Status getStatus() {
    // VISIBLE is returned without checking the data, so the parent class's hiding logic never
    // applies here.
    return Status.VISIBLE; // note that this is needed so that the section is always displayed even if the data extension does not exist for the attendee
  }

}
