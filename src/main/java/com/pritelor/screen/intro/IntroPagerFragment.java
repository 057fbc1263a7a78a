/*
 * Shows the intros of one page in a ViewPager and keeps the bottom bar in step with the selected
 * intro, while IntroPagerPresenter holds the list and the current index. The page goes in through
 * newInstance, and createPresenter reads it back. onCreate restores the saved index.
 * onActivityCreated wires the buttons and pager and then starts loadIntros. The presenter answers
 * through setData, setCurrentItem and done. Every selection, whether from a swipe or from the
 * presenter, ends in setCurrentItem, which refreshes the indicator, the negative action and the
 * skip-all button together.
 */
package com.pritelor.screen.intro;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.pritelor.config.CONFIG;
import com.pritelor.core.fragment.MVPAzimovFragmentImpl;
import com.pritelor.core.view.DotIndicatorView;
import com.selbero.azimov.Loader;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Intro;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class IntroPagerFragment extends MVPAzimovFragmentImpl<IntroPagerView, IntroPagerPresenter>
        implements IntroPagerView {

    private static final String ARG_PAGE = "ARG_PAGE";
    private static final String TAG = "IntroPagerFragment";

    private IntroPagerAdapter mAdapter;
    private DotIndicatorView mDivIndicator;
    private TextView mTvSkip;
    private TextView mTvNegativeAction;
    private ImageView mIvArrow;
    private ViewPager mPager;

    /**
     * The page travels as a Serializable argument so it survives fragment re-creation, and
     * createPresenter reads it back under the same key.
     */
    public static IntroPagerFragment newInstance(Intro.IntroPage page) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE, page);
        IntroPagerFragment intro =  new IntroPagerFragment();
        intro.setArguments(args);
        return intro;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved index reaches the presenter before loadIntros runs, so the first setData can
        // select the restored position instead of 0.
        getPresenter().onSetInstanceState(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected IntroPagerPresenter createPresenter() {
        Bundle args = getArguments();
        Serializable tmp = args.getSerializable(ARG_PAGE);
        // A missing argument or a value of another type gives a null page, and the presenter's
        // loadIntros then returns without loading anything, so the pager stays empty.
        Intro.IntroPage page = tmp instanceof Intro.IntroPage ?
                (Intro.IntroPage) tmp : null;
        return new IntroPagerPresenter(page);
    }

    @Override
    protected boolean hasTheme() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_pager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvSkip = view.findViewById(R.id.tv_skip);
        mTvNegativeAction = view.findViewById(R.id.tv_negative_action);
        mIvArrow = view.findViewById(R.id.iv_intro_arrow);
        mDivIndicator = view.findViewById(R.id.div_indicator);
        mPager = view.findViewById(R.id.pager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set the theme on the main view
        final Drawable mainBg = Theme.DrawableBuilder.with(getContext())
                .res(R.color.intro_bg)
                .build();
        Reflect.setViewBackgroundDrawable(getView(), mainBg);

        // Without this flag the skip-all text gets no listener, and showSkipAllButton never makes
        // it visible either.
        if (CONFIG.introEnableSkipAll()) {
            mTvSkip.setOnClickListener(v -> getPresenter().skipToLast());
        }
        if (CONFIG.introEnableBottomBarNegativeButton()) {
            final View.OnClickListener listener = v -> getPresenter().skipToNextIntroPage();
            mTvNegativeAction.setOnClickListener(listener);
            mIvArrow.setOnClickListener(listener);
        } else {
            hideNegativeActionButton();
        }

        // The adapter is created before loadIntros, because setData writes into it as soon as the
        // intros arrive.
        mAdapter = new IntroPagerAdapter(getParentFragmentManager());
        mPager.setAdapter(mAdapter);
        mDivIndicator.setViewPager(mPager);
        // Swipes go through onPageChanged, so the presenter index and the bottom bar follow the
        // page the user lands on.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onPageChanged(position);
            }
        });
        loadIntros();
    }

    /**
     * The arrow is made INVISIBLE and keeps its space in the layout, while the text is GONE and
     * frees its space.
     */
    private void hideNegativeActionButton() {
        mIvArrow.setVisibility(View.INVISIBLE);
        mTvNegativeAction.setVisibility(View.GONE);
    }

    private void loadIntros() {
        getPresenter().loadIntros();
    }

    @Override
    public void setData(List<Intro> introList) {
        // The adapter gets a callback into the presenter's beacon permission chain, so an intro
        // page can start that flow without holding the presenter.
        mAdapter.setIntros(introList, () -> getPresenter().onRequestBeaconPermissions());
        // getCurrentIndex clamps a restored index to the new list. For example, a saved 5 with 3
        // intros selects index 2.
        setCurrentItem(getPresenter().getCurrentIndex());
    }

    /**
     * The index is stored first, because setCurrentItem reads isIntroMandatory and getMaxIndex,
     * and both depend on the current index.
     */
    private void onPageChanged(int position) {
        getPresenter().setSelectedIndex(position);
        setCurrentItem(position);
    }

    private void showNegativeActionButton(int position) {
        Intro intro = mAdapter.getIntro(position);
        // A position with no intro, such as an empty list at position 0, ends the whole intro
        // screen through done().
        if(intro != null) {

            final String actionSkipText = intro.getActionSkipText();

            // non-plain intros type conditionally show a skip action text button
            if (intro.getIntroType() == IntroType.Companion.getPLAIN_TYPE() ||
                    !CONFIG.introEnableBottomBarNegativeButton() ||
                    intro.isMandatory()) {
                hideNegativeActionButton();
            } else {
                if (TextUtils.isEmpty(actionSkipText) ||
                        IntroType.Companion.getPLAIN_TYPE() == intro.getIntroType()) {
                    mIvArrow.setVisibility(View.VISIBLE);
                    mTvNegativeAction.setVisibility(View.GONE);
                } else {
                    mIvArrow.setVisibility(View.GONE);
                    mTvNegativeAction.setVisibility(View.VISIBLE);
                    mTvNegativeAction.setText(actionSkipText);
                }
            }
        } else {
            // cancel intro since intro is not valid if reached this step
            done();
        }
    }

    @Override
    public void setCurrentItem(int item) {
        mDivIndicator.setCurrentItem(item);
        showNegativeActionButton(item);
        updateSkipAllButton(item);
    }

    private void updateSkipAllButton(int position) {
        final IntroPagerPresenter presenter = getPresenter();
        // With 3 enabled intros, getMaxIndex is 2. Positions 0 and 1 of an optional intro show
        // skip-all, while position 2, or any mandatory intro, hides it.
        final boolean displaySkipAll = !presenter.isIntroMandatory() && position != presenter.getMaxIndex();
        if(displaySkipAll) {
            showSkipAllButton();
        } else {
            hideSkipAllButton();
        }
    }

    private void hideSkipAllButton() {
        mTvSkip.setVisibility(View.INVISIBLE);
    }

    private void showSkipAllButton() {
        if(CONFIG.introEnableSkipAll()) {
            mTvSkip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPress() {
        // consumes the back press while the current intro is mandatory
        return getPresenter().isIntroMandatory();
    }

    @Override
    public void done() {
        FragmentActivity activity = getActivity();
        // Only a LoaderIntroActivity host is given the result and finished. With any other host,
        // done() does nothing.
        if(activity instanceof LoaderIntroActivity) {
            activity.setResult(Loader.INTRO_DONE);
            // always clean up the cached intro pages videos when finishing
            try {
                // clean the video cache folder completely and shutdown the proxy cache
                IntroVideosProxyCache.cleanVideoCacheDir(getContext());
                IntroVideosProxyCache.getProxy(getContext()).shutdown();
            } catch (IOException e) {
                // A cache cleanup failure is only logged, and the activity still finishes below.
                Log.e(TAG,"Clean Intro Video Cache: "+e.getMessage());
            }
            activity.finish();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its current index so that onCreate can restore it through
        // onSetInstanceState.
        getPresenter().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getPresenter().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The host activity is passed along, because a successful result starts beacon enabling,
        // which needs it.
        getPresenter().onActivityResult(requestCode, resultCode, data, getActivity());
    }

    @Override
    protected IntroPagerView createView() {
        // The fragment acts as its own MVP view, and the presenter relies on this when it casts
        // the view to Fragment to request permissions.
        return this;
    }

}
