/*
 * Builds a detail screen with a collapsible header and a pager of tabbed sections, both supplied
 * by a DetailsController and a DetailsTabController. onViewCreated creates and indexes the
 * sections on a serial background thread, then posts to the main thread to add the header view. On
 * its first pre-draw the header records its height, which the pager, tab minimum heights and
 * scroll limits all depend on. Scroll events from the first tab, received over the Otto bus
 * between onResume and onPause, move the header, fade its content and fade in the action bar
 * title. The fragment also runs a profile photo flow through picker, camera, social import and
 * removal, showing a temporary header picture and blurred background while the image uploads.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pritelor.config.CONFIG;
import com.pritelor.core.model.Product;
import com.pritelor.detail.DetailScreenComponent;
import com.pritelor.util.KeyboardListener;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.R;
import com.selbero.azimov.contract.SinglePhotoPicker;
import com.selbero.azimov.controllers.DialogController;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.fragments.analytics.DetailsScreenView;
import com.selbero.azimov.fragments.analytics.ScreenViewUtil;
import com.selbero.azimov.helper.DangerousPermissionHelper;
import com.selbero.azimov.interfaces.DetailsController;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsTabController;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.interfaces.LifeCycleObserver;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.DetailsTabControllerImpl;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.OnDetailListScrollEvent;
import com.selbero.azimov.otto.RefreshDetailSections;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.pojo.otto.RefreshPagerTitles;
import com.selbero.azimov.pojo.sections.HeaderSectionImpl;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SocialNetwork;
import com.selbero.azimov.services.Sync;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.BottomBarUtil;
import com.selbero.azimov.util.CustomFont;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.NetworkUtil;
import com.selbero.azimov.util.PagerStripUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.alert.AlertUtil;
import com.selbero.azimov.view.AlphaForegroundColorSpan;
import com.selbero.azimov.view.AzimovScrollView;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Detail screen with a collapsing header and tabbed sections, whose
 * {@link DetailsController} is obtained from the detail screen component.
 * <p>
 * The tab to show first can be chosen through the tab serial of the
 * {@link Nav}, which allows deep linking to particular tabs inside detail screens.
 */
public class DetailsView_Fragment extends AzimovFragmentImpl implements DetailsView {
    private static final String TAG = "DetailsView_Fragment";
    /**
     * Bundle key under which onSaveInstanceState stores the camera capture file path so onCreate
     * can restore it after recreation.
     */
    private static final String STATE_TEMP_IMAGE_PATH = "state_temp_image_path";
    /**
     * The header section view goes in at child index 1, so mHeaderContent must already hold at
     * least one child, because ViewGroup.addView throws for an index past the child count.
     */
    private static final int HEADER_INSERT_INDEX = 1;

    /**
     * Set in onViewCreated and cleared in onDestroy; background tasks copy it into a local before
     * use so that a concurrent null does not hit them mid-task.
     */
    private DetailsController mDetailsController;
    /**
     * Holds the indexed sections, tab names and cached tab views; the pager adapter and the page
     * listener both read from it.
     */
    private DetailsTabController mTabController;
    private View mHeader;
    private ViewGroup mHeaderContent;
    private ImageView mIvHeaderBackground;
    private View mTabMargin;
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mSectionPager;
    private PagerAdapter mTabPagerAdapter;
    private View mBaseView;
    /**
     * Header height measured on its first pre-draw and zero before then; getMinScroll and the
     * per-tab minimum heights in DetailsPager are computed from it.
     */
    private int mHeaderInitialHeight;
    private RelativeLayout loadingLayout;
    private View mActionBarPadding;
    /**
     * File the camera writes into. It is kept across recreation through saved state, and deleted
     * and cleared once the photo import succeeds.
     */
    private File mTempImage;
    private KeyboardListener mKeyboardListener;
    /**
     * Last reported keyboard state, kept so the title is forced opaque only on a hidden-to-visible
     * change.
     */
    private boolean mKeyboardIsVisible;
    /**
     * One-shot listener that removes itself after its first run; onDestroy removes it as well,
     * covering the case where the header never drew.
     */
    private ViewTreeObserver.OnPreDrawListener mHeaderPreDraw;
    /**
     * Path of the image to upload. It is written by the picker callback and by the camera branch
     * of onActivityResult, then read by updateLoadProfileImage.
     */
    private String mPicturePath;
    /**
     * Decoded image shown in the header and used for the blurred background; it is written and
     * read on the serial thread.
     */
    private Bitmap mUploadBitmap;
    protected DetailScreenComponent mComponent;
    /**
     * Hides the loading overlay; it is passed into every tab view so a tab can report when it has
     * finished loading.
     */
    private OnFinishListener onFinishListener;
    /**
     * Becomes true on the main thread once the header and tabs have been initialised after the
     * background load.
     */
    private final AtomicBoolean mHasLoaded = new AtomicBoolean();
    /**
     * Main-looper handler used to hand results from the serial thread back to the UI.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Request code for the camera activity started by openCameraIntent and matched in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_IMAGE = 13242;
    /**
     * Request code under which onActivityResult dispatches on the result code to pick, capture,
     * import or remove a profile photo.
     */
    public static final int REQUEST_PROFILE_PICTURE = 63;
    private final DangerousPermissionHelper mCameraPermissionHelper =
            new DangerousPermissionHelper(Manifest.permission.CAMERA);

    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * fragment is created. The callback works on the serial thread and does nothing for a null
     * uri, which is what a cancelled pick returns. A uri that maps to a gallery file is decoded
     * from that file and keeps its path. Any other uri is decoded directly, and the bitmap is
     * saved to a new path so the upload always has a file.
     */
    private final ActivityResultLauncher<String> singlePhotoPickerLauncher = registerForActivityResult(new SinglePhotoPicker(), uri -> ThreadManager.serial().run(() -> {
        if (uri != null) {
            String galleryPath = ImageUtil.getGalleryPath(uri);
            if (galleryPath != null) {
                // The assignment inside the File constructor stores galleryPath in mPicturePath
                // before decoding.
                mUploadBitmap = ImageUtil.decodeBitmapAtScreenSize(new File(mPicturePath = galleryPath));
            } else {
                mUploadBitmap = ImageUtil.decodeBitmapAtScreenSize(uri);
                mPicturePath = ImageUtil.saveBitmapToPath(mUploadBitmap);
            }
            updateLoadProfileImage();
        }
    }));

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // On recreation the camera file path is restored. A path whose file no longer exists is
        // dropped, so the header never tries to decode a missing file.
        if (savedState != null) {
            String imagePath = savedState.getString(STATE_TEMP_IMAGE_PATH);
            if (Util.hasValue(imagePath)) {
                mTempImage = new File(imagePath);
                if (!mTempImage.exists()) {
                    mTempImage = null;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The pan mode is set on the host activity's window, so the keyboard pans the whole window
        // instead of resizing the layout.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        return inflater.inflate(R.layout.fragment_details, container, false);
    }

    @Subscribe
    public void onRefreshPagerTitles(RefreshPagerTitles refreshPagerTitles) {
        // Tab titles are redrawn only once initTabs has given the pager its adapter; events that
        // arrive earlier are ignored.
        if (mTabStrip != null && mSectionPager != null && mSectionPager.getAdapter() != null) {
            mTabStrip.notifyDataSetChanged();
        }
    }

    private boolean isActionBarTransparencyEnabled() {
        // Requires an attached activity, a placement for which isSlave() is false, and the config
        // flag; the padding, title alpha and min-scroll logic all depend on this.
        return getActivity() != null && !isSlave() && CONFIG.detailsTransparentActionBarEnabled();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mComponent = Product.getInstance().getScreenComponent(DetailScreenComponent.class);

        mBaseView = view.findViewById(R.id.rl_details_view);

        mHeader = view.findViewById(R.id.detail_header);

        mHeaderContent = view.findViewById(R.id.detail_header_content);

        mIvHeaderBackground = mHeader.findViewById(R.id.detail_header_background);

        mTabMargin = view.findViewById(R.id.detail_tabs_margin_view);

        mActionBarPadding = view.findViewById(R.id.detail_header_action_bar_padding);

        mTabStrip = view.findViewById(R.id.detail_tabs);

        mSectionPager = view.findViewById(R.id.detail_pager_sections);

        loadingLayout = view.findViewById(R.id.layout_loading);
        // The loading overlay stays visible until a tab view calls onFinishListener, which hides
        // it.
        loadingLayout.setVisibility(View.VISIBLE);
        onFinishListener = finished -> loadingLayout.setVisibility(View.GONE);

        // The controller gets this fragment as its DetailsView, so it can call back into
        // getFragment, getWindowToken and the bottom bar methods.
        mDetailsController = mComponent.getDetailsController(this);

        mTabController = new DetailsTabControllerImpl();

        // By pre-draw the header has been laid out, so its height is real. initTabs needs that
        // height for tab minimum heights, and resetScroll needs it for getMinScroll. Returning
        // true lets the frame draw.
        mHeaderPreDraw = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mHeaderInitialHeight = mHeader.getHeight();

                initTabs();
                resetScroll();

                mHeader.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        };

        // Sections are created before they are loaded by type and indexed, because indexSections
        // reads the controller's section list. The locals guard against onDestroy nulling the
        // fields while this runs.
        ThreadManager.serial().run(() -> {
            if (getActivity() == null) {
                return;
            }

            final DetailsController detailsController = mDetailsController;
            final DetailsTabController tabController = mTabController;
            if (Database.getDB() != null && detailsController != null && tabController != null) {
                detailsController.createSections();


                tabController.loadSections(detailsController.getDetailsType());
                tabController.indexSections(detailsController.getSections());


                // View work goes back to the main thread, where the activity check is repeated
                // because the fragment may have detached during the load.
                handler.post(() -> {
                    if (getActivity() == null) {
                        return;
                    }

                    initHeaderAndTabs();
                    mHasLoaded.set(true);
                    initBackground();
                    // Makes onCreateOptionsMenu run again so createMenu sees the now-loaded
                    // controller state.
                    getActivity().invalidateOptionsMenu();
                    setActionBarContentDescription();
                });

            }
        });

        setHasOptionsMenu(true);
        // The title starts fully transparent because the header starts expanded.
        setActionBarTitleAlpha(0);
    }

    private void initKeyboardListener(View view) {
        // A keyboard that appears while previously hidden forces the title to full alpha; hiding
        // the keyboard leaves the alpha as it is.
        KeyboardListener.SoftKeyboardToggleListener listener = isVisible -> {
            if (isVisible && !mKeyboardIsVisible) {
                setActionBarTitleAlpha(1);
            }
            mKeyboardIsVisible = isVisible;
        };
        if (view.getViewTreeObserver() != null) {
            // A new listener is built on every onResume and released in onPause.
            mKeyboardListener = new KeyboardListener(view, requireActivity(), listener);
        }
    }

    private void initHeaderAndTabs() {
        if (getView() == null) {
            return;
        }

        // Show the tab margin for the header
        if (mTabController.getNumberOfTabs() < 2) {
            mTabMargin.setVisibility(View.GONE);
        } else {
            mTabMargin.setVisibility(View.VISIBLE);
        }

        // The padding reserving room under the action bar matters only when the action bar
        // overlays the header.
        if (!isActionBarTransparencyEnabled()) {
            mActionBarPadding.setVisibility(View.GONE);
        }

        // Plain themed colour shown until a blurred image replaces it.
        Drawable drawable = Theme.DrawableBuilder.with(getActivity()).res(R.color.details_header_bg).build();

        mIvHeaderBackground.setImageDrawable(drawable);

        DetailsSection headerSection = mDetailsController.getHeaderSection();
        if (headerSection != null) {

            // A camera file restored from saved state is decoded on the serial thread and shown at
            // once, then blurred into the background.
            if (mTempImage != null) {
                ThreadManager.serial().run(() -> {
                    Bitmap bitmap = ImageUtil.decodeBitmapAtScreenSize(mTempImage);
                    // Update image immediately
                    setTempHeaderPicture(bitmap);
                    // Blur in background
                    setTempHeaderBackground(mTempImage.getPath(), bitmap);
                });
            }

            View sectionView = headerSection.createView(mHeaderContent);
            // Inserting the header view before the pre-draw listener is added means the measured
            // height includes the header section.
            mHeaderContent.addView(sectionView, HEADER_INSERT_INDEX);

            initHeaderBackground(headerSection);

            // Header sections that observe the lifecycle get onStart and then onResume once here,
            // after their view is attached.
            if (headerSection instanceof LifeCycleObserver) {
                LifeCycleObserver lifeCycleObserverSection = (LifeCycleObserver) headerSection;
                lifeCycleObserverSection.onStart();
                lifeCycleObserverSection.onResume();
            }
        }

        mHeader.getViewTreeObserver().addOnPreDrawListener(mHeaderPreDraw);
    }

    /**
     * Initiate blurred backgrounds for fragment header.
     *
     * Header is only accesed in WeakReference to not cause leaks.
     *
     * @param headerSection Current loaded header
     */
    private void initHeaderBackground(@NonNull final DetailsSection headerSection) {
        // Style option blur_picture_big equal to "1" selects the big picture URL, and any other
        // value, defaulting to "0", selects the regular one. The bitmap is capped at the header's
        // measured size. The callback gives up if the header has been collected or the fragment
        // detached. When sync is true the image came back synchronously and is blurred inline;
        // otherwise the blur runs on the disk thread. refreshSections calls this again to reload
        // the background.
        if (CONFIG.detailsEnableBlurredBg()) {
            final String imageUrl = getBlurImageUrl(
                    headerSection.getStyleOptions().optString("blur_picture_big", "0")
                            .equals("1"));

            if (Util.hasValue(imageUrl)) {
                final WeakReference<View> headerReference = new WeakReference<>(mHeader);

                ImageUtil.LoadBitmapFromUrl.with(imageUrl, (url, image, sync) -> {
                        final View header = headerReference.get();

                        if (image != null && header != null) {
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }

                            final Runnable blurRunnable = getBlurRunnable(imageUrl, image, Controller.getContext());
                            if (sync) {
                                blurRunnable.run();
                            } else {
                                ThreadManager.disk().run(blurRunnable);
                            }
                        }
                    })
                    .maxSize(mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight())
                    .run();
            }
        }
    }

    /**
     * Set temporary header background.
     *
     * @param path FIlepath of chosen image
     * @param bitmap Chosen image
     */
    private void setTempHeaderBackground(@NonNull final String path, @Nullable final Bitmap bitmap) {
        // Blurs the chosen photo only when a header section exists and blurred backgrounds are
        // enabled; the blur runs on the disk thread.
        HeaderSectionImpl headerSection = mDetailsController.getHeaderSection();

        if (bitmap != null && headerSection != null && CONFIG.detailsEnableBlurredBg()) {
            ThreadManager.disk().run(getBlurRunnable(path, bitmap, Controller.getContext()));
        }
    }

    /**
     * Translate new image size into view.
     *
     * Header and background is only accesed in WeakReference to not cause leaks.
     *
     * @param imageUrl Tag of image
     * @param bitmap Image to translate in
     */
    private Runnable getBlurRunnable(@NonNull final String imageUrl,
                                     @Nullable final Bitmap bitmap,
                                     final Context context) {
        // The runnable holds the header and background only through weak references, so a queued
        // blur does not keep the views alive. It reads radius, alpha and colour from theme
        // resources and blurs with imageUrl as the key. A failed blur only sets the header colour;
        // a successful one also sets the blurred drawable at the themed alpha. Both view updates
        // run on the UI thread.
        final WeakReference<View> headerReference = new WeakReference<>(mHeader);
        final WeakReference<ImageView> backgroundView = new WeakReference<>(mIvHeaderBackground);
        return () -> {
            final Integer blurRadius = Theme.GetDimension.with(context).res(R.integer.details_blurred_bg_blur_radius).getDimensionInt();
            final Integer blurAlpha = Theme.GetDimension.with(context).res(R.integer.details_blurred_bg_alpha).getDimensionInt();
            final Bitmap blurredImage = ImageUtil.fastBlur(context,
                    bitmap, imageUrl,
                    blurRadius);
            final Integer bgColor = Theme.GetColor.with(context).res(R.color.details_blurred_bg).getColor();
            // A null result or an already recycled bitmap counts as a failed blur.
            if (blurredImage == null || blurredImage.isRecycled()) {
                // Only change color when blurring failed.
                Util.runOnUiThread(() -> {
                    final View header = headerReference.get();
                    if (header != null && bgColor != null) {
                        header.setBackgroundColor(bgColor);
                    }
                });

            } else {
                Util.runOnUiThread(() -> {
                    final View header = headerReference.get();
                    final ImageView background = backgroundView.get();
                    if (header != null && background != null) {
                        if (bgColor != null) {
                            header.setBackgroundColor(bgColor);
                        }
                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), blurredImage);
                        drawable.setAlpha(blurAlpha);
                        // Width matches the parent and the height is pinned to the view's current
                        // height, so the new drawable does not change the header's size.
                        background.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                background.getHeight()));
                        background.setImageDrawable(drawable);
                    }
                });
            }
        };
    }

    /**
     * Get blurred image.
     * @param imageUrl Big or regular
     * @return URL
     */
    private String getBlurImageUrl(boolean imageUrl) {
        // The boolean parameter chooses the big picture URL when true and the regular one when
        // false, both taken from the controller's data object.
        DataObject dataObject = mDetailsController.getDataObject();
        return imageUrl ? dataObject.picture_big_url() : dataObject.picture_url();
    }

    @Override
    public CharSequence getTitle() {
        CharSequence title = super.getTitle();
        Nav nav = getNav();
        if (nav != null) {
            DataObject object = nav.obj();
            if (object != null) {
                // With a nav object present, the title is its name followed by the suffix string
                // resource; otherwise the superclass title is kept.
                title =
                        object.name() + getApplicationContext().getString(R.string.details_display_header_suffix);
            }
        }

        return title;
    }

    private void setActionBarTitleAlpha(float v) {
        // Has no effect unless the action bar is transparent. The title is rebuilt with the
        // configured font, and a single alpha span covering its full length gives it transparency
        // v, from 0 (invisible) to 1 (opaque).
        if (isActionBarTransparencyEnabled()) {
            CharSequence trueTitle = getTitle();
            if (trueTitle == null) {
                return;
            }

            int fontType = getResources().getInteger(R.integer.actionbar_textStyle);
            SpannableStringBuilder sb = CustomFont.getInstance(getApplicationContext()).applyFont(trueTitle, fontType);

            int actionbarTitleColor = Theme.getColor(getApplicationContext(), R.color.actionbar_textColor);
            AlphaForegroundColorSpan alphaForegroundColorSpan = new AlphaForegroundColorSpan(actionbarTitleColor);

            alphaForegroundColorSpan.setAlpha(v);

            sb.setSpan(alphaForegroundColorSpan, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(sb);
            }
        }
    }

    /**
     * Returns the most negative header translation, which is negative the header height plus the
     * bands left visible. The action bar counts only with the transparent overlay, and the tab
     * strip only when it is shown. Example: header 600px, action bar 168px, 48dp tabs at 3x
     * density gives 144px, so -600 + 168 + 144 = -288.
     */
    private int getMinScroll() {
        ActionBar actionBar = getActionBar();
        int actionBarHeight = actionBar == null ? 0 : actionBar.getHeight();
        actionBarHeight = isActionBarTransparencyEnabled() ? actionBarHeight : 0;

        int tabHeight = mTabStrip.isShown() ? Util.dpToPixel(48) : 0;
        return -mHeaderInitialHeight + actionBarHeight + tabHeight;
    }

    protected void setActionBarContentDescription() {
        Activity activity = getActivity();
        if (activity != null) {
            // Relies on the host activity having a view_padding view, and gives it the title plus
            // " - Screen" as its accessibility description.
            activity.findViewById(R.id.view_padding)
                    .setContentDescription(getTitle() + " - Screen");
        }
    }

    private void resetFirstTabScroll() {
        // Runs when the first tab is selected again. The header reopens only if the first tab's
        // scroll view cannot scroll and the header is currently pulled up; otherwise that tab's
        // scroll events keep driving the header.
        View tabView = mTabController.getTabViewFromCache(0);
        // When returning to tab 1, collapsed header should reopen
        if (tabView instanceof AzimovScrollView && !((AzimovScrollView) tabView).canScroll()
                && mHeader.getTranslationY() < 0) {
            mHeader.animate().translationY(0)
                    .setDuration(300)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
            mHeaderContent.animate().alpha(1)
                    .setDuration(300)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
            setActionBarTitleAlpha(0);
        }
    }

    /**
     * Reset scroll of tabs and header
     */
    private void resetScroll() {
        // Runs right after initTabs. When the pager starts on a later tab, such as a deep link,
        // the header collapses instantly without animation, matching what scrollToMin does on a
        // tab change.
        if (mSectionPager != null && mSectionPager.getCurrentItem() > 0) {
            mHeader.setTranslationY(getMinScroll());
            mHeaderContent.setAlpha(0);
            adjustFirstTabScroll();
            setActionBarTitleAlpha(1);
        }
    }

    private void initBackground() {
        // Posted so the background is applied after the current main-thread work, using the
        // application context's theme.
        handler.post(() -> Reflect.setViewBackgroundDrawable(
                mBaseView, Theme.DrawableBuilder.with(Controller.getContext()).res(R.color.details_bg).build(), false));
    }

    // region Options Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The controller is null before onViewCreated and after onDestroy; the
        // invalidateOptionsMenu call after loading brings this back with the controller ready.
        if (mDetailsController != null) {
            mDetailsController.createMenu(menu);
        }
    }

    // endregion

    // region Tabs

    private synchronized void initTabs() {
        boolean uppercase =
                Theme.GetDimension.with(getApplicationContext()).res(R.integer.sliding_tab_event_textUppercase).getDimensionInt()
                        == 1;

        mTabStrip.setAllCaps(uppercase);

        // DetailsPager reads the tab count once, when it is built here.
        mTabPagerAdapter = getPagerAdapter();

        mSectionPager.setAdapter(mTabPagerAdapter);

        // With a single tab the strip is hidden and no page listener is attached. A hidden strip
        // also makes getMinScroll leave out the tab height.
        if (mTabPagerAdapter.getCount() < 2) {
            mTabStrip.setVisibility(View.GONE);
        } else {

            PagerStripUtil.stylePagerSlidingStrip(mTabStrip, "details_");

            mTabStrip.setViewPager(mSectionPager);

            mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Leaving the first tab collapses the header; returning to it may reopen it.
                    if (position > 0) {
                        scrollToMin();
                    } else {
                        resetFirstTabScroll();
                    }

                    mTabController.onTabSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // expand tabs
        mTabStrip.setShouldExpand(true);

        // The start tab is the pager's current item unless the nav carries an all-digit tab
        // serial, which the tab controller maps to a position.
        int tab = mSectionPager.getCurrentItem();
        Nav nav = getNav();

        if (nav != null) {
            String tabByName = nav.getTab();

            if (!TextUtils.isEmpty(tabByName) && TextUtils.isDigitsOnly(tabByName)) {
                tab = mTabController.getPositionByTabSerial(tabByName);
            }

        }

        // onTabSelected is called even for tab 0, because the page listener does not fire for the
        // pager's initial item.
        if (tab > 0) {
            mSectionPager.setCurrentItem(tab);
        }

        mTabController.onTabSelected(tab);

    }

    private void scrollToMin() {
        // Both animations take 300ms, so the header slide and the content fade finish together.
        mHeader.animate().translationY(getMinScroll())
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .start();
        mHeaderContent.animate().alpha(0)
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .start();

        adjustFirstTabScroll();
        setActionBarTitleAlpha(1);
    }

    /**
     * Moves the first tab so its content lines up under the collapsed header. The scroll position
     * is set by hand because scroll restoration does not account for the header animation.
     */
    private void adjustFirstTabScroll() {
        View tabView = mTabController.getTabViewFromCache(0);

        // Have to manually adjust scroll since
        // the scroll restoration does not
        // factor for animation
        if (tabView instanceof AzimovScrollView) {
            AzimovScrollView scrollView = (AzimovScrollView) tabView;
            // With minScroll -288 the tab scrolls to y 288, the same distance the header has moved
            // up.
            scrollView.scrollTo(scrollView.getScrollX(), -getMinScroll());
        }
    }

    private PagerAdapter getPagerAdapter() {
        return new DetailsPager(this);
    }

    @Override
    public WeakReference<Fragment> getFragment() {
        // Returns a new weak reference on each call, so callers never hold the fragment strongly.
        return new WeakReference<Fragment>(this);
    }

    @Override
    public IBinder getWindowToken() {
        View view = getView();
        return view == null ? null : view.getWindowToken();
    }

    @Override
    public BottomBarView getBottomBar() {
        return BottomBarUtil.getBottomBar(getView(), R.id.bbv_bottom_bar);
    }

    @Override
    public void showBottomBar() {
        getBottomBar().setVisibility(View.VISIBLE);
    }

    @Override
    public FragmentPlacement getFragmentPlacement() {
        // Always reports the SLAVE placement.
        return FragmentPlacement.SLAVE;
    }

    @Subscribe
    public void onScrollChanged(OnDetailListScrollEvent onDetailListScrollEvent) {
        // Only the first tab's scroll moves the header. Example with minScroll -288 and scrollY
        // 144: translation is clamp(-144, -288, 0) = -144, percentage is 0.5, content alpha is
        // 0.5, and title alpha is clamp(2.5 - 4, 0, 1) = 0.
        if (mSectionPager.getCurrentItem() == 0) {
            int minScroll = getMinScroll();

            int translation = MathUtil.clamp(-onDetailListScrollEvent.getScrollY(), minScroll, 0);
            mHeader.setTranslationY(translation);

            float percentage = MathUtil
                    .clamp(mHeader.getTranslationY() / (float) minScroll, 0, 1);

            mHeaderContent.setAlpha(1 - percentage);
            // The title stays invisible until the header is 80% collapsed, then fades in linearly
            // to full alpha at 100%.
            setActionBarTitleAlpha(MathUtil.clamp(percentage * 5 - 4, 0, 1));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 8 is the one passed to requestPermission in onActivityResult. When the
        // permission is granted the camera opens; otherwise the helper shows its warning.
        if (requestCode == 8) {
            if (mCameraPermissionHelper.isPermissionRequestGranted(grantResults)) {
                openCameraIntent();
            } else {
                mCameraPermissionHelper.showPermissionWarning(grantResults, getActivity());
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check attendee profile photo
        if (requestCode == REQUEST_PROFILE_PICTURE) {
            // Result code 24525 opens the photo picker for any image type. 644 opens the camera,
            // asking for permission first when needed. 9453 imports from the social network named
            // by the intent type. 734 removes the photo.
            if (resultCode == 24525) {
                singlePhotoPickerLauncher.launch("image/*");
            } else if (resultCode == 644) {
                if (mCameraPermissionHelper.isPermissionEnabledByUser()) {
                    openCameraIntent();
                } else {
                    mCameraPermissionHelper.requestPermission(
                            R.string.error_message_camera_take_photo,
                            this,
                            8
                    );
                }
            } else if (resultCode == 9453) {
                if (data != null) {
                    String type = data.getType();
                    if (type != null) {
                        try {
                            // Network names are upper-cased in the US locale before lookup; an
                            // unknown name throws IllegalArgumentException, which is only logged,
                            // so no dialog is shown.
                            SocialNetwork network = SocialNetwork.valueOf(type.toUpperCase(Locale.US));
                            final DialogFragment progress = DialogController.showLoadingDialog();
                            AttendeeApi.getInstance()
                                    .importPhoto(getActivity(), network, success -> {
                                        if (success != null && success) {
                                            AlertUtil.getPopupAlert()
                                                    .text(R.string.change_photo_import_success)
                                                    .show();
                                        }
                                        // The loading dialog is dismissed whether or not the
                                        // import succeeded; only success shows an alert.
                                        // dismissAllowingStateLoss avoids failing if state was
                                        // already saved.
                                        progress.dismissAllowingStateLoss();
                                    });
                        } catch (IllegalArgumentException e) {
                            Log.d(TAG, "onActivityResult: " + e.getMessage());
                        }
                    }
                }
            } else if (resultCode == 734) {
                if (NetworkUtil.isInternetConnected()) {
                    // The header picture is cleared before the server call, so it changes at once.
                    // When offline, nothing is cleared and only the no-internet alert appears.
                    HeaderSectionImpl headerSection = mDetailsController.getHeaderSection();

                    if (headerSection != null) {
                        headerSection.clearMainPicture();
                    }

                    AttendeeApi.getInstance()
                            .removePhoto(success -> {
                                boolean found = success != null && success;
                                if (found) {
                                    // After a successful removal the synced picture URLs are
                                    // blanked, so later reads find no picture.
                                    Sync.put("external_user_picture_url", "");
                                    Sync.put(
                                            "external_user_picture_big_url",
                                            ""
                                    );
                                }

                                // The success alert is shown on the UI thread because the API
                                // callback thread is not guaranteed to be the main one.
                                Util.runOnUiThread(() -> {
                                    if (found) {
                                        AlertUtil.getPopupAlert()
                                                .text(R.string.change_photo_remove_success)
                                                .show();
                                    }
                                });
                            });
                } else {
                    AlertUtil.getPopupAlert().text(R.string.error_no_internet).show();
                }
            }
        }

        // Runs for every activity result on the serial thread and acts only on a successful camera
        // capture. Portrait images, taller than wide, are squared with rounded corners, while
        // landscape ones are kept as they are. A decode failure is only logged.
        ThreadManager.serial().run(() -> {
            if (requestCode == REQUEST_CODE_IMAGE && resultCode == Activity.RESULT_OK) {
                if (mTempImage != null) {
                    try {
                        mUploadBitmap = ImageUtil.decodeBitmapAtScreenSize(mTempImage);
                        if (mUploadBitmap != null && mUploadBitmap.getHeight() > mUploadBitmap.getWidth()) {
                            mUploadBitmap = ImageUtil.squareImageWithRoundCorners(mUploadBitmap);
                        }
                        mPicturePath = mTempImage.getPath();
                        updateLoadProfileImage();
                    } catch (IllegalArgumentException e) {
                        // Something went wrong
                        Log.d(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    private void openCameraIntent() {
        // The capture file is stored before the camera starts, so onActivityResult and
        // onSaveInstanceState can find it. Without both an intent and a file, the helper's error
        // message is shown instead.
        final ImageUtil.OpenCameraResult openCameraResult = ImageUtil.openCameraIntent(requireContext(), getString(R.string.cache_profile));
        if (openCameraResult.intent != null && openCameraResult.tempFile != null) {
            mTempImage = openCameraResult.tempFile;
            startActivityForResult(openCameraResult.intent, REQUEST_CODE_IMAGE);
        } else {
            AlertUtil.getPopupAlert().text(openCameraResult.errorMessage).show();
        }
    }

    /**
     * Update fragment with applied profile image
     */
    private void updateLoadProfileImage() {
        // Called from the serial thread and does nothing when no bitmap was decoded. The header
        // picture and blur update first, then the file at mPicturePath is uploaded. On success the
        // camera file is deleted and cleared; on failure a dialog is shown on the UI thread, but
        // only while the fragment is attached.
        if (mUploadBitmap != null) {
            // Update image in background.
            setTempHeaderPicture(mUploadBitmap);
            setTempHeaderBackground(mPicturePath, mUploadBitmap);

            // Import photo
            AttendeeApi.getInstance().importPhoto(mPicturePath, success -> {
                if (getActivity() == null) {
                    return;
                }

                if (success != null && success) {

                    // Delete cache
                    if (mTempImage != null) {
                        mTempImage.delete();
                        mTempImage = null;
                    }

                } else {
                    Util.runOnUiThread(() -> new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.attendee_saving_failed)
                            .setNeutralButton(R.string.close,
                                    (dialog, which) -> dialog.dismiss())
                            .create()
                            .show());
                }
            });
        }
    }

    /**
     * Set temporary header image bitmap.
     *
     * @param bitmap Image to set
     */
    private void setTempHeaderPicture(final Bitmap bitmap) {
        Runnable runnable = () -> {
            // Without a controller, a RefreshDetailSections bus event is posted instead, which
            // reaches refreshSections on any registered details fragment.
            if (mDetailsController == null) {
                BusProvider.post(new RefreshDetailSections());
                return;
            }

            HeaderSectionImpl headerSection = mDetailsController.getHeaderSection();

            if (headerSection != null) {
                headerSection.setTempMainPicture(bitmap);
            }
        };

        // The header is updated on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }

    // endregion

    @Override
    public void onResume() {
        super.onResume();

        // Bus events arrive only between onResume and the unregister in onPause.
        BusProvider.register(this);

        // The static flag is shared by every instance, and the first instance to resume consumes
        // it.
        if (sReloadFlag) {
            refreshSections();

            sReloadFlag = false;
        }

        View view = getView();

        if (view != null) {
            initKeyboardListener(view);
        }

        // A screen view is recorded on every resume, provided a nav and a context are present.
        trackScreenView();
    }

    protected void trackScreenView() {
        if (getNav() != null && getContext() != null) {
            ScreenViewUtil.trackDetailScreenView(new DetailsScreenView(getNav()));
        }
    }

    @Subscribe
    public void refreshSections(RefreshDetailSections sections) {
        refreshSections();
    }

    @Subscribe
    public void onAttendeeProfileUpdate(AttendeeApi.OnAttendeeProfileUpdated updated) {
        Nav nav = getNav();
        // Sections reload only when the nav serial is the current attendee's id, that is, when
        // this screen shows the user whose profile changed.
        if (nav != null && nav.getSerial() != null &&
                nav.getIntSerial() == AttendeeApi.getInstance().getCurrentAttendeeId()) {
            refreshSections();
        }
    }

    /**
     * Needs both controllers to be set, so it must run after onViewCreated and before onDestroy.
     * The blurred background is reloaded, the sections rebuilt, and the tab controller re-indexed
     * against the new list.
     */
    private synchronized void refreshSections() {
        DetailsSection headerSection = mDetailsController.getHeaderSection();
        if (headerSection != null) {
            initHeaderBackground(headerSection);
        }

        mDetailsController.reloadSections();
        mTabController.indexSections(mDetailsController.getSections());
    }

    /**
     * Public and static, so any code can set it to ask the next resumed details fragment for a
     * reload.
     */
    public static boolean sReloadFlag;

    @Override
    public void onPause() {
        // Unregistering before super stops bus events from reaching a pausing fragment.
        BusProvider.unregister(this);

        super.onPause();

        if (mKeyboardListener != null) {
            mKeyboardListener.removeListener();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the one-shot pre-draw listener in case the header never drew.
        if (mHeader != null && mHeader.getViewTreeObserver() != null) {
            mHeader.getViewTreeObserver().removeOnPreDrawListener(mHeaderPreDraw);
        }

        if (mDetailsController != null) {
            mDetailsController.onDestroy();
        }

        if (mTabController != null) {
            mTabController.onDestroy();
        }

        // Nulling these makes the null checks in pending background tasks and menu callbacks skip
        // their work.
        mDetailsController = null;
        mTabController = null;
        mTabPagerAdapter = null;
        mKeyboardListener = null;

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only a DualPanelActivity host is switched to the transparent overlay action bar.
        if (isActionBarTransparencyEnabled()) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof DualPanelActivity) {
                ((DualPanelActivity) fragmentActivity).enableTransparentOverlayActionBar();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera file path is saved only while a capture or upload is pending, since
        // mTempImage is cleared after a successful import.
        if (mTempImage != null) {
            outState.putString(STATE_TEMP_IMAGE_PATH, mTempImage.getPath());
        }
    }

    @Override
    protected boolean hasTheme() {
        // Always returns false.
        return false;
    }

    /**
     * Static nested class holding the fragment only weakly, so the ViewPager keeping the adapter
     * does not keep the fragment. Each page object is the tab view itself.
     */
    private static class DetailsPager extends PagerAdapter {
        int mCount = 0;
        private final WeakReference<DetailsView_Fragment> fragmentWeakReference;

        private DetailsPager(DetailsView_Fragment fragment) {
            if (fragment.mTabController != null) {
                mCount = fragment.mTabController.getNumberOfTabs();
            }
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are their own views, so identity comparison is enough.
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            final DetailsView_Fragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                // An empty title is returned once the fragment has been collected.
                return fragment.mTabController.getTabName(position);
            }
            return "";
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final DetailsView_Fragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                // The first tab's minimum height is the full header height; later tabs get the
                // header height plus minScroll, the part left under a collapsed header. Example:
                // 600 + (-288) = 312.
                int minHeight = position == 0 ? fragment.mHeaderInitialHeight : fragment.mHeaderInitialHeight + fragment.getMinScroll();
                View view = fragment.mTabController.getTabViewFor(fragment.requireContext(), position, minHeight, fragment.onFinishListener);

                if (position == 0) {
                    // Feeds the first tab's current scroll into onScrollChanged, so the header
                    // matches a restored scroll position as soon as the page is built.
                    fragment.onScrollChanged(new OnDetailListScrollEvent(view.getScrollY()));
                }
                container.addView(view);
                return view;
            }

            // If the fragment is gone, a bare object is returned and nothing is added to the
            // container; isViewFromObject never matches it to a view.
            return new Object();
        }
    }
}
