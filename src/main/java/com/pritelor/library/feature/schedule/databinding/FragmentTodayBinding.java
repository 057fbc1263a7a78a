/*
 * Binds the fragment_today layout, whose root is itself the RecyclerView, so no child lookup takes
 * place and bind only casts the view it is given.
 */
package com.pritelor.library.feature.schedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pritelor.library.feature.schedule.R;

public final class FragmentTodayBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Refers to the same object as rootView; both names reach the one RecyclerView.
   */
  @NonNull
  public final RecyclerView list;

  private FragmentTodayBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTodayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTodayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_today, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTodayBinding bind(@NonNull View rootView) {
    // Checked explicitly because a cast of null succeeds in Java. Without this check, a null root
    // would yield a binding holding nulls instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView list = (RecyclerView) rootView;

    return new FragmentTodayBinding((RecyclerView) rootView, list);
  }
}
