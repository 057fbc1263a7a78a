/*
 * Header section that shows an attendee's first and last name in two editable fields instead of
 * the usual header, and returns the non-empty entries under "first_name" and "last_name" for
 * saving. mDataObject must be an Attendee, because the name getters cast to it. The fields are
 * created in populateHeaderView, so getEditMap requires the view to have been built first.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.selbero.azimov.R;
import com.selbero.azimov.enums.HeaderType;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Theme;

import java.util.HashMap;
import java.util.Map;

public class EditableHeaderSection extends HeaderSectionImpl implements EditableSection {

  private static final String KEY_FIRST_NAME = "first_name";
  private static final String KEY_LAST_NAME = "last_name";
  private EditText mTxtFirstName;
  private EditText mTxtLastName;

  public EditableHeaderSection(Cursor cursor, DetailsView fragment,
                               DataObject dataObject) {
    super(cursor, fragment, dataObject);
  }

  @Override
  protected View initView(ViewGroup list) {
    // The override below uses neither the type nor the third argument, so the values passed here
    // do not change the view.
    return populateHeaderView(null, list, getTitleGravity(null));
  }

  @Override
  protected View populateHeaderView(final HeaderType type, View list, int imageHeightPx) {
    final View view = View.inflate(list.getContext(),
        R.layout.attendee_edit_details_header,
        null);

    mTxtFirstName = (EditText) view.findViewById(R.id.first_name);
    mTxtFirstName.setText(getFirstName());
    mTxtFirstName.setContentDescription(getFirstName());
    // The first-name field takes focus as soon as the header is built.
    mTxtFirstName.requestFocus();
    mTxtFirstName.setImeOptions(EditorInfo.IME_ACTION_DONE);
    mTxtFirstName.setRawInputType(InputType.TYPE_CLASS_TEXT);


    mTxtLastName = (EditText) view.findViewById(R.id.last_name);
    mTxtLastName.setText(getLastName());
    mTxtLastName.setContentDescription(getLastName());
    mTxtLastName.setImeOptions(EditorInfo.IME_ACTION_DONE);
    mTxtLastName.setRawInputType(InputType.TYPE_CLASS_TEXT);


    // set text color
    Integer color = Theme.GetColor.with(getContext()).res(R.color.edit_details_header_textColor).getColor();
      // With no theme color, both fields keep the text color from the layout.
      if (color != null) {
        mTxtFirstName.setTextColor(color);
        mTxtLastName.setTextColor(color);
      }


    // A TITLE header hides the picture background and clears mIvMainPicture before initHeaderImage
    // runs, which happens after either branch.
    if (getHeaderType() == HeaderType.TITLE) {
      mIvMainPicture = null;
      view.findViewById(R.id.detail_picture_bg).setVisibility(View.GONE);
    } else {
      mIvMainPicture = (ImageView) view.findViewById(R.id.thumb);
    }
    initHeaderImage(false);

    return view;
  }

  protected String getFirstName() {
    return ((Attendee) mDataObject).firstName();
  }

  @Override
  public Map<? extends String, ? extends String> getEditMap() {
    Map<String, String> saveMap = new HashMap<>();

    String firstName = mTxtFirstName.getText().toString();
    String lastName = mTxtLastName.getText().toString();

    // Empty fields are left out, so clearing a name adds no entry rather than saving a blank
    // value.
    if (!TextUtils.isEmpty(firstName)) {
      saveMap.put(KEY_FIRST_NAME, firstName);
    }

    if (!TextUtils.isEmpty(lastName)) {
      saveMap.put(KEY_LAST_NAME, lastName);
    }

    return saveMap;
  }


  public String getLastName() {
    return ((Attendee) mDataObject).lastName();
  }

  @Override
  protected boolean shouldThemeView() {
    // False so that createView skips DetailsUtil.applyTheme, which keeps the text colors set in
    // populateHeaderView.
    return false;
  }
}
