package com.pritelor.library.feature.schedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pritelor.library.feature.schedule.R;

public final class TodaySectionDayRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final TextView sectionDate;

  private TodaySectionDayRowBinding(@NonNull LinearLayout rootView, @NonNull TextView sectionTitle,
      @NonNull TextView sectionDate) {
    this.rootView = rootView;
    this.sectionTitle = sectionTitle;
    this.sectionDate = sectionDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodaySectionDayRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.today_section_day_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TodaySectionDayRowBinding((LinearLayout) root,
        (TextView) root.findViewById(R.id.section_title), (TextView) root.findViewById(R.id.section_date));
  }
}
