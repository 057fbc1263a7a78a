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

/** The session row (schedule_v2_session_row): its details and its actions */
public final class ScheduleV2SessionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llScheduleSectionRowContainer;

  @NonNull
  public final ScheduleV2SessionRowDetailsBinding rowDetails;

  @NonNull
  public final ScheduleV2SessionRowActionsBinding rowActions;

  private ScheduleV2SessionRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llScheduleSectionRowContainer,
      @NonNull ScheduleV2SessionRowDetailsBinding rowDetails,
      @NonNull ScheduleV2SessionRowActionsBinding rowActions) {
    this.rootView = rootView;
    this.llScheduleSectionRowContainer = llScheduleSectionRowContainer;
    this.rowDetails = rowDetails;
    this.rowActions = rowActions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleV2SessionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.schedule_v2_session_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleV2SessionRowBinding bind(@NonNull View rootView) {
    LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.ll_schedule_section_row_container);
    return new ScheduleV2SessionRowBinding((LinearLayout) rootView, container,
        ScheduleV2SessionRowDetailsBinding.bind(container), ScheduleV2SessionRowActionsBinding.bind(rootView));
  }
}
