/*
 * Binds the schedule_v2_empty_day_row layout, a ConstraintLayout root with a title and a subtitle
 * AzimovTextView. Both inflate overloads route through bind, which looks up the subtitle first and
 * then the title, so a layout missing both reports the subtitle.
 */
package com.pritelor.library.feature.schedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritelor.library.feature.schedule.R;
import com.selbero.azimov.view.AzimovTextView;

public final class ScheduleV2EmptyDayRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AzimovTextView tvEmptyDaySubtitle;

  @NonNull
  public final AzimovTextView tvEmptyDayTitle;

  private ScheduleV2EmptyDayRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull AzimovTextView tvEmptyDaySubtitle, @NonNull AzimovTextView tvEmptyDayTitle) {
    this.rootView = rootView;
    this.tvEmptyDaySubtitle = tvEmptyDaySubtitle;
    this.tvEmptyDayTitle = tvEmptyDayTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleV2EmptyDayRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleV2EmptyDayRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields layout params for parent while returning
    // the row root itself. attachToParent true requires parent to be non-null.
    View root = inflater.inflate(R.layout.schedule_v2_empty_day_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleV2EmptyDayRowBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, and the labeled break skips the constructor call.
    // That leaves id on the view that was not found, for the message below.
    missingId: {
      id = R.id.tv_empty_day_subtitle;
      AzimovTextView tvEmptyDaySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDaySubtitle == null) {
        break missingId;
      }

      id = R.id.tv_empty_day_title;
      AzimovTextView tvEmptyDayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDayTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new ScheduleV2EmptyDayRowBinding((ConstraintLayout) rootView, tvEmptyDaySubtitle,
          tvEmptyDayTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
