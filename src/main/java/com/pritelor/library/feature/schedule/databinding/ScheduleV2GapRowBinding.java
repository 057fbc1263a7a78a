/*
 * Binds the schedule_v2_gap_row layout, whose ConstraintLayout root is exposed twice, as rootView
 * and as clGap, alongside four Guideline views and four AzimovTextView children. bind casts the
 * root first, then resolves the eight children by ID in field order, and throws naming the first
 * one it cannot find. Because clGap is the root itself, nothing with that ID is searched for, and
 * the binding holds the same object under both names.
 */
package com.pritelor.library.feature.schedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritelor.library.feature.schedule.R;
import com.selbero.azimov.view.AzimovTextView;

public final class ScheduleV2GapRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, so changes made through either field affect the one container.
   */
  @NonNull
  public final ConstraintLayout clGap;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final AzimovTextView tvGapAction;

  @NonNull
  public final AzimovTextView tvGapSubtitle;

  @NonNull
  public final AzimovTextView tvGapTime;

  @NonNull
  public final AzimovTextView tvGapTitle;

  /**
   * bind passes the root for both rootView and clGap.
   */
  private ScheduleV2GapRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clGap, @NonNull Guideline guidelineBottom,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull Guideline guidelineTop, @NonNull AzimovTextView tvGapAction,
      @NonNull AzimovTextView tvGapSubtitle, @NonNull AzimovTextView tvGapTime,
      @NonNull AzimovTextView tvGapTitle) {
    this.rootView = rootView;
    this.clGap = clGap;
    this.guidelineBottom = guidelineBottom;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.guidelineTop = guidelineTop;
    this.tvGapAction = tvGapAction;
    this.tvGapSubtitle = tvGapSubtitle;
    this.tvGapTime = tvGapTime;
    this.tvGapTitle = tvGapTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleV2GapRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleV2GapRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the root here; the view is attached separately so that
    // inflate returns the row root.
    View root = inflater.inflate(R.layout.schedule_v2_gap_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ConstraintLayout fails at the first cast, before any child lookup, with
   * ClassCastException rather than the missing-ID NullPointerException.
   */
  @NonNull
  public static ScheduleV2GapRowBinding bind(@NonNull View rootView) {
    // The root view itself is the clGap container.
    ConstraintLayout root = (ConstraintLayout) rootView;

    int id;
    // The guidelines are looked up as bottom, end, start, top, and then the texts as action,
    // subtitle, time, title. If guideline_bottom is found but guideline_end is not, id is left at
    // R.id.guideline_end and that name is reported.
    missingId: {
      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.tv_gap_action;
      AzimovTextView tvGapAction = ViewBindings.findChildViewById(rootView, id);
      if (tvGapAction == null) {
        break missingId;
      }

      id = R.id.tv_gap_subtitle;
      AzimovTextView tvGapSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGapSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_gap_time;
      AzimovTextView tvGapTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGapTime == null) {
        break missingId;
      }

      id = R.id.tv_gap_title;
      AzimovTextView tvGapTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGapTitle == null) {
        break missingId;
      }

      // root and rootView are the same instance here, so this second cast repeats the first and
      // cannot fail.
      return new ScheduleV2GapRowBinding((ConstraintLayout) rootView, root, guidelineBottom,
          guidelineEnd, guidelineStart, guidelineTop, tvGapAction, tvGapSubtitle, tvGapTime,
          tvGapTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
