/*
 * Binds the schedule_v2_day_pager_column layout, a LinearLayout root with two TodayTextView
 * children for the day of month and the day of week. inflate builds the tree and passes its root
 * to bind, which resolves both children by ID and either returns a complete binding or throws.
 */
package com.pritelor.library.feature.schedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritelor.library.feature.schedule.R;
import com.pritelor.library.feature.schedule.view.widget.day.TodayTextView;

public final class ScheduleV2DayPagerColumnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TodayTextView tvDayOfMonth;

  @NonNull
  public final TodayTextView tvDayOfWeek;

  private ScheduleV2DayPagerColumnBinding(@NonNull LinearLayout rootView,
      @NonNull TodayTextView tvDayOfMonth, @NonNull TodayTextView tvDayOfWeek) {
    this.rootView = rootView;
    this.tvDayOfMonth = tvDayOfMonth;
    this.tvDayOfWeek = tvDayOfWeek;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleV2DayPagerColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleV2DayPagerColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params. Attaching is left to the check
    // below, so the root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.schedule_v2_day_pager_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleV2DayPagerColumnBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup fails and the block is left, id names the
    // missing view. With tv_day_of_month present and tv_day_of_week absent, the message reports
    // tv_day_of_week.
    missingId: {
      id = R.id.tv_day_of_month;
      TodayTextView tvDayOfMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvDayOfMonth == null) {
        break missingId;
      }

      id = R.id.tv_day_of_week;
      TodayTextView tvDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvDayOfWeek == null) {
        break missingId;
      }

      return new ScheduleV2DayPagerColumnBinding((LinearLayout) rootView, tvDayOfMonth, tvDayOfWeek);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
