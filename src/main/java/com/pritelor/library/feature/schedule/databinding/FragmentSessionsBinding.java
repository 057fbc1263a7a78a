/*
 * Binds the fragment_sessions layout, a ConstraintLayout root holding an EmptyView and a
 * RecyclerView, to two typed fields. inflate creates the tree and delegates to bind, which finds
 * ev_sessions and then rv_sessions and throws a NullPointerException naming the first one that is
 * missing.
 */
package com.pritelor.library.feature.schedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pritelor.library.feature.schedule.R;
import com.selbero.azimov.view.emptyview.EmptyView;

public final class FragmentSessionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView evSessions;

  @NonNull
  public final RecyclerView rvSessions;

  private FragmentSessionsBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyView evSessions,
      @NonNull RecyclerView rvSessions) {
    this.rootView = rootView;
    this.evSessions = evSessions;
    this.rvSessions = rvSessions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSessionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSessionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; parent only supplies
    // layout params here.
    View root = inflater.inflate(R.layout.fragment_sessions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSessionsBinding bind(@NonNull View rootView) {
    int id;
    // If ev_sessions is found but rv_sessions is not, id equals R.id.rv_sessions on leaving the
    // block, so the message names rv_sessions.
    missingId: {
      id = R.id.ev_sessions;
      EmptyView evSessions = ViewBindings.findChildViewById(rootView, id);
      if (evSessions == null) {
        break missingId;
      }

      id = R.id.rv_sessions;
      RecyclerView rvSessions = ViewBindings.findChildViewById(rootView, id);
      if (rvSessions == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new FragmentSessionsBinding((ConstraintLayout) rootView, evSessions, rvSessions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
