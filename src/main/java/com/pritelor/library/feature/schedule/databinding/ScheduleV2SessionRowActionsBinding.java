package com.pritelor.library.feature.schedule.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritelor.actions.integration.view.ActionViewRow;
import com.pritelor.library.feature.schedule.R;

/** The actions of a session row, under their divider */
public final class ScheduleV2SessionRowActionsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ActionViewRow avrActionContainer;

  @NonNull
  public final View dividerActionContainer;

  private ScheduleV2SessionRowActionsBinding(@NonNull View rootView, @NonNull ActionViewRow avrActionContainer,
      @NonNull View dividerActionContainer) {
    this.rootView = rootView;
    this.avrActionContainer = avrActionContainer;
    this.dividerActionContainer = dividerActionContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleV2SessionRowActionsBinding bind(@NonNull View rootView) {
    return new ScheduleV2SessionRowActionsBinding(rootView,
        ViewBindings.findChildViewById(rootView, R.id.avr_action_container),
        ViewBindings.findChildViewById(rootView, R.id.divider_action_container));
  }
}
