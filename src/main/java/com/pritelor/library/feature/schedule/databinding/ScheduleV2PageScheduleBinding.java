/*
 * Binds the schedule_v2_page_schedule layout into a caller-supplied parent rather than into a root
 * of its own. inflate adds the layout's views to parent and then binds parent, so getRoot returns
 * the caller's ViewGroup. bind finds ev_schedule and rv_schedule under it.
 */
package com.pritelor.library.feature.schedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritelor.library.feature.schedule.R;
import com.selbero.azimov.view.emptyview.EmptyView;

public final class ScheduleV2PageScheduleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EmptyView evSchedule;

  @NonNull
  public final RecyclerView rvSchedule;

  private ScheduleV2PageScheduleBinding(@NonNull View rootView, @NonNull EmptyView evSchedule,
      @NonNull RecyclerView rvSchedule) {
    this.rootView = rootView;
    this.evSchedule = evSchedule;
    this.rvSchedule = rvSchedule;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleV2PageScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked up front because parent is both the inflation target and the view handed to bind, so
    // nothing below can work without it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null parent, so the inflated views become
    // children of parent and the return value is not needed.
    inflater.inflate(R.layout.schedule_v2_page_schedule, parent);
    return bind(parent);
  }

  @NonNull
  public static ScheduleV2PageScheduleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ev_schedule;
      EmptyView evSchedule = ViewBindings.findChildViewById(rootView, id);
      if (evSchedule == null) {
        break missingId;
      }

      id = R.id.rv_schedule;
      RecyclerView rvSchedule = ViewBindings.findChildViewById(rootView, id);
      if (rvSchedule == null) {
        break missingId;
      }

      return new ScheduleV2PageScheduleBinding(rootView, evSchedule, rvSchedule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
