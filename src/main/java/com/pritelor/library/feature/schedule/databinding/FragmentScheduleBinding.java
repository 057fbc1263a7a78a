/*
 * Wraps the fragment_schedule layout so callers reach its thirteen child views through typed final
 * fields instead of repeated lookups. Either inflate builds the view tree and hands the root to
 * bind, or a caller passes an existing root straight to bind. bind resolves every child by ID, and
 * the private constructor only stores the results. A binding is therefore either complete, with
 * every field non-null, or never created, because bind throws on the first ID it cannot find.
 */
package com.pritelor.library.feature.schedule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.pritelor.library.feature.schedule.R;
import com.pritelor.library.feature.schedule.view.widget.day.DaySelector;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.emptyview.EmptyView;

public final class FragmentScheduleBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View daySelectorDivider;

  @NonNull
  public final DaySelector dsDays;

  @NonNull
  public final EmptyView evSchedule;

  @NonNull
  public final HorizontalScrollView filterBarScrollView;

  @NonNull
  public final LinearLayout filterBarView;

  @NonNull
  public final MaterialButton filterButton;

  @NonNull
  public final FrameLayout flSection;

  @NonNull
  public final FrameLayout flTabContainer;

  @NonNull
  public final MaterialCardView mcvScheduleTabs;

  @NonNull
  public final View tabBottomDivider;

  @NonNull
  public final TabLayout tlSchedule;

  @NonNull
  public final AzimovTextView tvSectionHeader;

  @NonNull
  public final ViewPager vpSchedule;

  /**
   * Called only from bind, which has already checked every argument for null; the constructor
   * itself does no checking.
   */
  private FragmentScheduleBinding(@NonNull ConstraintLayout rootView,
      @NonNull View daySelectorDivider, @NonNull DaySelector dsDays,
      @NonNull EmptyView evSchedule, @NonNull HorizontalScrollView filterBarScrollView,
      @NonNull LinearLayout filterBarView, @NonNull MaterialButton filterButton,
      @NonNull FrameLayout flSection, @NonNull FrameLayout flTabContainer,
      @NonNull MaterialCardView mcvScheduleTabs, @NonNull View tabBottomDivider,
      @NonNull TabLayout tlSchedule, @NonNull AzimovTextView tvSectionHeader,
      @NonNull ViewPager vpSchedule) {
    this.rootView = rootView;
    this.daySelectorDivider = daySelectorDivider;
    this.dsDays = dsDays;
    this.evSchedule = evSchedule;
    this.filterBarScrollView = filterBarScrollView;
    this.filterBarView = filterBarView;
    this.filterButton = filterButton;
    this.flSection = flSection;
    this.flTabContainer = flTabContainer;
    this.mcvScheduleTabs = mcvScheduleTabs;
    this.tabBottomDivider = tabBottomDivider;
    this.tlSchedule = tlSchedule;
    this.tvSectionHeader = tvSectionHeader;
    this.vpSchedule = vpSchedule;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * detached for the caller to place.
   */
  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent, while still returning the layout root rather than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_schedule, parent, false);
    // Attaching by hand after inflation keeps the returned view the layout root. attachToParent
    // true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in field order and stops at the first one absent. For example, if
   * day_selector_divider and ds_days resolve but ev_schedule does not, id still holds
   * R.id.ev_schedule when the block is left, and that is the name reported.
   */
  @NonNull
  public static FragmentScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and lands on the error path below. Each
    // step assigns id before its lookup, so the error path knows which ID failed.
    missingId: {
      id = R.id.day_selector_divider;
      View daySelectorDivider = ViewBindings.findChildViewById(rootView, id);
      if (daySelectorDivider == null) {
        break missingId;
      }

      id = R.id.ds_days;
      DaySelector dsDays = ViewBindings.findChildViewById(rootView, id);
      if (dsDays == null) {
        break missingId;
      }

      id = R.id.ev_schedule;
      EmptyView evSchedule = ViewBindings.findChildViewById(rootView, id);
      if (evSchedule == null) {
        break missingId;
      }

      id = R.id.filter_bar_scroll_view;
      HorizontalScrollView filterBarScrollView = ViewBindings.findChildViewById(rootView, id);
      if (filterBarScrollView == null) {
        break missingId;
      }

      id = R.id.filter_bar_view;
      LinearLayout filterBarView = ViewBindings.findChildViewById(rootView, id);
      if (filterBarView == null) {
        break missingId;
      }

      id = R.id.filter_button;
      MaterialButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.fl_section;
      FrameLayout flSection = ViewBindings.findChildViewById(rootView, id);
      if (flSection == null) {
        break missingId;
      }

      id = R.id.fl_tab_container;
      FrameLayout flTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (flTabContainer == null) {
        break missingId;
      }

      id = R.id.mcv_schedule_tabs;
      MaterialCardView mcvScheduleTabs = ViewBindings.findChildViewById(rootView, id);
      if (mcvScheduleTabs == null) {
        break missingId;
      }

      id = R.id.tab_bottom_divider;
      View tabBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabBottomDivider == null) {
        break missingId;
      }

      id = R.id.tl_schedule;
      TabLayout tlSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tlSchedule == null) {
        break missingId;
      }

      id = R.id.tv_section_header;
      AzimovTextView tvSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionHeader == null) {
        break missingId;
      }

      id = R.id.vp_schedule;
      ViewPager vpSchedule = ViewBindings.findChildViewById(rootView, id);
      if (vpSchedule == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here even though every child was found.
      return new FragmentScheduleBinding((ConstraintLayout) rootView, daySelectorDivider, dsDays,
          evSchedule, filterBarScrollView, filterBarView, filterButton, flSection, flTabContainer,
          mcvScheduleTabs, tabBottomDivider, tlSchedule, tvSectionHeader, vpSchedule);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so the exception
    // message names the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
