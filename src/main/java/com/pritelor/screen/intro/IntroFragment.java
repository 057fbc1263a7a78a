package com.pritelor.screen.intro;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pritelor.core.fragment.MVPAzimovFragmentImpl;
import com.pritelor.core.model.Product;
import com.pritelor.core.user.Profile;
import com.pritelor.core.user.User;
import com.pritelor.core.user.UserManager;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Intro;

/**
 * One intro page: its title, description and action button, which does what the page's {@link IntroType} does
 */
public class IntroFragment extends MVPAzimovFragmentImpl<IntroView, IntroPresenter> implements IntroView {

    private static final String ARG_INTRO = "ARG_INTRO";
    /** Where a title shows the logged-in user's name */
    private static final String NAME_PLACEHOLDER = "{name}";

    private OnRequestBeaconPermissionsListener mOnRequestBeaconPermissions;
    private TextView mTvTitle;

    static IntroFragment newInstance(Intro intro) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_INTRO, intro);
        IntroFragment fragment = new IntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    void setOnRequestBeaconPermissions(OnRequestBeaconPermissionsListener onRequestBeaconPermissions) {
        mOnRequestBeaconPermissions = onRequestBeaconPermissions;
    }

    @Override
    protected IntroPresenter createPresenter() {
        return new IntroPresenter((Intro) requireArguments().getSerializable(ARG_INTRO), mOnRequestBeaconPermissions);
    }

    @Override
    protected IntroView createView() {
        return this;
    }

    @Override
    protected boolean hasTheme() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Intro intro = getPresenter().getIntro();
        mTvTitle = view.findViewById(R.id.tv_intro_title);
        ((TextView) view.findViewById(R.id.tv_intro_desc)).setText(intro.getDescription());
        replaceUserFullNameInTitle();
        Button action = view.findViewById(R.id.btn_intro_action);
        if (!TextUtils.isEmpty(intro.getActionText())) {
            action.setText(intro.getActionText());
        }
        // the pager's fragment asks for the permissions and hears their results
        action.setOnClickListener(v -> getPresenter().takeAction(pagerFragment(), intro));
    }

    private Fragment pagerFragment() {
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof IntroPagerFragment) {
                return fragment;
            }
        }
        return this;
    }

    @Override
    public void replaceUserFullNameInTitle() {
        String title = getPresenter().getIntro().getTitle();
        User user = Product.getInstance().getAppComponent(UserManager.class).getCurrentUser();
        Profile profile = user != null ? user.getProfile() : null;
        String name = profile != null ? TextUtils.join(" ", new String[]{TextUtils.isEmpty(profile.getFirstName()) ? "" : profile.getFirstName(),
                TextUtils.isEmpty(profile.getLastName()) ? "" : profile.getLastName()}).trim() : "";
        mTvTitle.setText(title == null ? "" : title.replace(NAME_PLACEHOLDER, name));
    }
}
