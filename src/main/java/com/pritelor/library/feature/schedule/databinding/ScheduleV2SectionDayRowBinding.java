/*
 * Binds the schedule_v2_section_day_row layout, whose FrameLayout root doubles as flSection and
 * holds one AzimovTextView title. inflate builds the tree and passes its root to bind. bind casts
 * the root, then looks up tv_section_title and throws a NullPointerException with its resource
 * name if it is absent.
 */
package com.pritelor.library.feature.schedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritelor.library.feature.schedule.R;
import com.selbero.azimov.view.AzimovTextView;

public final class ScheduleV2SectionDayRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same FrameLayout instance as rootView.
   */
  @NonNull
  public final FrameLayout flSection;

  @NonNull
  public final AzimovTextView tvSectionTitle;

  private ScheduleV2SectionDayRowBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flSection, @NonNull AzimovTextView tvSectionTitle) {
    this.rootView = rootView;
    this.flSection = flSection;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleV2SectionDayRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleV2SectionDayRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the root gets parent's layout params and is
    // itself returned. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.schedule_v2_section_day_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a FrameLayout throws ClassCastException at the first cast, before the title
   * is looked up.
   */
  @NonNull
  public static ScheduleV2SectionDayRowBinding bind(@NonNull View rootView) {
    // The root view itself is the flSection container.
    FrameLayout flSection = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.tv_section_title;
      AzimovTextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      return new ScheduleV2SectionDayRowBinding((FrameLayout) rootView, flSection, tvSectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
