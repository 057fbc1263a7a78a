/*
 * Section with a favorite toggle and a label that reads the table's upper-cased "add" or "added"
 * text for the current state. A tap anywhere on the row is forwarded to the inner favorite image.
 * Between onResume and onPause it listens on the Otto bus and relabels when a FavoriteChange
 * concerns its data object. It is not attached for the current user's own attendee profile, for
 * objects with no details display type, or for types FavConfig does not mark as favoritable.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.SEMANTICS;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.interfaces.LifeCycleObserver;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.json.FavConfig;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.FavoriteChange;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.view.FavoriteView;

public class FavoriteSection extends DetailsSectionImpl implements LifeCycleObserver {

  public FavoriteSection(final Cursor cursor, final DetailsView Fragment,
                         final DataObject dataObject) {
    super(cursor, Fragment, dataObject);
  }

  @Subscribe
  public void onFavoriteChange(final FavoriteChange favoriteChange) {
    // Non-null info means the change concerns this object; updateTitle also copes with mView still
    // being null before createView.
    if (favoriteChange.getInfoFor(mDataObject) != null) {
      updateTitle(mView);
    }
  }

  @Override
  protected View initView(final ViewGroup list) {
    final View v = LayoutInflater.from(list.getContext())
        .inflate(R.layout.section_favorite,
            list,
            false);
    final FragmentActivity activity = getActivity();
    // Without an activity, the view is returned with no favorite setup, label or click handler.
    if (activity != null) {
      FavoriteView fv = (FavoriteView) v.findViewById(R.id.favorite);
      fv.initFavoriteViewWith(mDataObject,
          "", activity);
      updateTitle(v);

      // Forwards the row click to the favorite image, so the image's own handler does the
      // toggling.
      v.setOnClickListener(view -> view.findViewById(R.id.img_fav).performClick());
    }
    return v;
  }

  private void updateTitle(View frag) {
    if (frag != null) {
      TextView favoriteTitle = (TextView) frag.findViewById(R.id.title);
      // Uses the data object's favorite state at the time of the call, so it reflects the change
      // that triggered the update.
      String text = getAddFavoriteLabel(mDataObject.isFavorite());
      favoriteTitle.setText(text);
    }
  }

  protected String getAddFavoriteLabel(final boolean isFavorite) {
    final String add = SEMANTICS.detailTableFavoriteAdd(mDataObject.getTableName()).toUpperCase();
    final String added = SEMANTICS.detailTableFavoriteAdded(mDataObject.getTableName()).toUpperCase();
    return isFavorite ? added : add;
  }

  @Override
  public Status getStatus() {
    if (isAddFavoriteEnabled()) {
      // Otherwise the base class's VISIBLE status applies.
      return super.getStatus();
    } else {
      return Status.NOT_ATTACHED;
    }
  }

  protected boolean isAddFavoriteEnabled() {
    // not if it is the user's own profile
    if (mDataObject instanceof Attendee && mDataObject.serial() == AttendeeApi.getInstance().getCurrentAttendeeId()) {
      return false;
    }
    String type = mDataObject.getDetailsDisplayType();
    if (TextUtils.isEmpty(type)) { // if the display is not setup, dont attempt to find a favorite view
      return false;
    } else { // only create favorites when type is supplied
      return FavConfig.getInstance().isTypeFavoritable(type);
    }
  }

  @Override
  public void onResume() {
    // Registration here is paired with unregistration in onPause, so events only arrive while the
    // screen is resumed.
    BusProvider.register(this);
  }

  @Override
  public void onPause() {
    BusProvider.unregister(this);
  }


  @Override
  public boolean hasHeader() {
    // No section header is shown above the favorite row.
    return false;
  }

}
