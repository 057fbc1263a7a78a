package com.pritelor.library.feature.schedule.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritelor.library.feature.schedule.R;

/** The details of a session row: its date, time, title, subtitle and thumbnail */
public final class ScheduleV2SessionRowDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSessionDate;

  @NonNull
  public final TextView tvSessionTime;

  @NonNull
  public final TextView tvSessionTitle;

  @NonNull
  public final TextView tvSessionSubtitle;

  @NonNull
  public final ImageView ivSessionThumbnail;

  private ScheduleV2SessionRowDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSessionDate,
      @NonNull TextView tvSessionTime, @NonNull TextView tvSessionTitle, @NonNull TextView tvSessionSubtitle,
      @NonNull ImageView ivSessionThumbnail) {
    this.rootView = rootView;
    this.tvSessionDate = tvSessionDate;
    this.tvSessionTime = tvSessionTime;
    this.tvSessionTitle = tvSessionTitle;
    this.tvSessionSubtitle = tvSessionSubtitle;
    this.ivSessionThumbnail = ivSessionThumbnail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleV2SessionRowDetailsBinding bind(@NonNull View rootView) {
    return new ScheduleV2SessionRowDetailsBinding((LinearLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.tv_session_date),
        ViewBindings.findChildViewById(rootView, R.id.tv_session_time),
        ViewBindings.findChildViewById(rootView, R.id.tv_session_title),
        ViewBindings.findChildViewById(rootView, R.id.tv_session_subtitle),
        ViewBindings.findChildViewById(rootView, R.id.iv_session_thumbnail));
  }
}
