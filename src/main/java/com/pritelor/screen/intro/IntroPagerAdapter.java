package com.pritelor.screen.intro;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selbero.azimov.model.Intro;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the intro pager: an {@link IntroFragment} for each intro
 */
class IntroPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Intro> mIntros = new ArrayList<>();
    private OnRequestBeaconPermissionsListener mOnRequestBeaconPermissions;

    IntroPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    void setIntros(List<Intro> intros, OnRequestBeaconPermissionsListener onRequestBeaconPermissions) {
        mIntros.clear();
        mIntros.addAll(intros);
        mOnRequestBeaconPermissions = onRequestBeaconPermissions;
        notifyDataSetChanged();
    }

    /**
     * @return the intro at the position, null if there is none
     */
    @Nullable
    Intro getIntro(int position) {
        return position >= 0 && position < mIntros.size() ? mIntros.get(position) : null;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        IntroFragment fragment = IntroFragment.newInstance(mIntros.get(position));
        fragment.setOnRequestBeaconPermissions(mOnRequestBeaconPermissions);
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // the pages are made again when the intros change
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mIntros.size();
    }
}
