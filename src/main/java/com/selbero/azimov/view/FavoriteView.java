/*
 * Shows a favorite toggle icon, a pending spinner and an optional separator for one data item, all
 * driven by a Favorite obtained from an IFavoriteFactory. Either init path tags the view with the
 * item's serial, obtains the Favorite and then runs commonUILogic on the main thread. That step
 * binds this view as observer, sets the click listener and draws the icon. Later changes arrive in
 * two ways: as FavoriteChange bus events while the view is attached, which are handed to the
 * Favorite, and as observer callbacks that redraw the icon through updateIcon.
 */
package com.selbero.azimov.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.core.model.Product;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.R;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.factories.IFavoriteFactory;
import com.selbero.azimov.interfaces.Favorite;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.FavoriteChange;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FavoriteView extends RelativeLayout implements Favorite.FavoriteObserver {

    private Favorite mFavorite;

    /**
     * Minimum spinner size in dp, used while the icon has no measured size yet.
     */
    private static final int MIN_SPINNER_WIDTH_DP = 30;
    private static final int MIN_SPINNER_HEIGHT_DP = 30;

    private ImageView mImgIcon;
    private View mSeparator;
    private View mPbPending;

    /**
     * Caller preference set by showSeparator(boolean); the separator is widened and shown only
     * while this is true.
     */
    private boolean mShowSeparator = true;

    public FavoriteView(Context context) {
        super(context);
        setClickable(false);
        createView();
    }

    public FavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public FavoriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    /**
     * Returns UNSET until one of the init methods has bound a Favorite.
     */
    public FavoriteStatus getStatus() {
        return mFavorite != null ? mFavorite.getStatus() : FavoriteStatus.UNSET;
    }

    private void createView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the layout is inflated into this view and inflate returns this
        // view, so the lookups below search its own children.
        RelativeLayout rootViewLayout = (RelativeLayout) inflater.inflate(R.layout.view_favorite, this, true);

        mImgIcon = (ImageView) rootViewLayout.findViewById(R.id.img_fav);
        mSeparator = rootViewLayout.findViewById(R.id.view_separator);
        mPbPending = rootViewLayout.findViewById(R.id.pb_loading);

        // The theme lookup is skipped in the layout editor.
        if (!isInEditMode()) {
            updateSeparatorWidth();
        }
    }

    private void updateSeparatorWidth() {
        if (mShowSeparator) {
            mSeparator.getLayoutParams().width = Theme.getDimensionInt("schedule_separator_width_dp", 1);
        }
    }

    /**
     * Call this method to init the favorite view. You should define a
     * {@link Favorite} and a {@link IFavoriteFactory} to use this.
     */
    public void initInBackgroundFavoriteViewWith(final DataObject item, final String prefix, final Activity activity) {
        // The Activity must be a FragmentActivity or the cast throws. These shortcuts use the
        // product's default factory.
        initInBackgroundFavoriteViewWith(item, prefix, (FragmentActivity) activity, Product.getInstance().getFavoriteFactory(), true);
    }

    public void initFavoriteViewWith(final DataObject item, final String prefix, final Activity activity) {
        initFavoriteViewWith(item, prefix, (FragmentActivity) activity, Product.getInstance().getFavoriteFactory(), true);
    }

    public void initFavoriteViewWith(final DataObject item, final String prefix, final Activity activity, boolean isVisible) {
        initFavoriteViewWith(item, prefix, (FragmentActivity) activity, Product.getInstance().getFavoriteFactory(), isVisible);
    }

    /**
     * Init the favorite in background.
     */
    public final void initInBackgroundFavoriteViewWith(final DataObject item,
            final String prefix,
            final FragmentActivity activity,
            final IFavoriteFactory factory,
            boolean showSeparator) {
        // The serial tag is set before the background work so that commonUILogic can tell whether
        // a later init on this view has replaced this request.
        setTag(item.serial());
        // A new single-thread executor is created per call; shutdown lets the queued task finish
        // and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Favorite mFavorite = factory.getFavorite(item);
            // The factory call runs off the main thread, and the UI work is posted back to the
            // main looper, where views may be touched.
            handler.post(() -> {
                commonUILogic(item, prefix, activity, showSeparator, mFavorite);
            });
        });
        executor.shutdown();

    }

    private void commonUILogic(DataObject item, String prefix, FragmentActivity activity, boolean showSeparator, Favorite mFavorite) {
        // A result for an item that no longer matches the view's tag is dropped, so only the
        // newest init binds.
        if (!getTag().equals(item.serial())) {
            // the query is useless, another query was launched
            return;
        }
        this.mFavorite = mFavorite;
        mFavorite.setBaseName(prefix);

        mFavorite.setObserver(this);

        updateIcon();

        // Without a listener from the Favorite the icon is made non-clickable, overriding the
        // clicking that updateIcon has just enabled.
        View.OnClickListener listener = mFavorite.getOnClick(activity, this);

        if (listener != null) {
            mImgIcon.setOnClickListener(listener);
        } else {
            mImgIcon.setClickable(false);
        }

        setVisibility(View.VISIBLE);

        if (showSeparator)
            showSeparator();

        matchProgressHeightToFavoriteImage();
    }

    /**
     * Init the favorite.
     */
    public final void initFavoriteViewWith(final DataObject item,
                                     final String prefix,
                                     final FragmentActivity activity,
                                     final IFavoriteFactory factory,
                                     boolean showSeparator) {
        setTag(item.serial());
        // Performs the same binding as the background variant, but the factory runs on the calling
        // thread.
        Favorite mFavorite = factory.getFavorite(item);
        commonUILogic(item, prefix, activity, showSeparator, mFavorite);
    }

    /**
     * Force the progress indicator to take the same dimensions as favorite
     * icon. Or to take minimum dimensions, if favorite icon is not rendered
     * yet.
     */
    private void matchProgressHeightToFavoriteImage() {
        if (mPbPending == null || mImgIcon == null)
            return;

        // The tag records whether the icon had a drawable at the last sizing. Null lets sizing
        // run, false stops it, and true lets it run again.
        Object tag = mImgIcon.getTag(R.id.tag_height_from_icon);
        if (tag != null && !(Boolean) tag)
            return;

        int width = mImgIcon.getWidth();
        int height = mImgIcon.getHeight();

        // Example: before layout the icon measures 0 by 0, so the spinner gets 30 dp by 30 dp,
        // converted to pixels.
        if (width < Util.dpToPixel(MIN_SPINNER_WIDTH_DP)) {
            width = Util.dpToPixel(MIN_SPINNER_WIDTH_DP);
        }
        if (height < Util.dpToPixel(MIN_SPINNER_HEIGHT_DP)) {
            height = Util.dpToPixel(MIN_SPINNER_HEIGHT_DP);
        }

        ViewGroup.LayoutParams layoutParams = mPbPending.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mPbPending.setLayoutParams(layoutParams);

        mImgIcon.setTag(R.id.tag_height_from_icon, mImgIcon.getDrawable() != null);
    }

    private void showSeparator() {
        if (mFavorite != null) {
            updateSeparatorWidth();
            // Shown only when the Favorite wants a separator and the caller has not turned it off.
            mSeparator.setVisibility(ViewUtil.getVisibility(mFavorite.hasSeparator() && mShowSeparator));
        }
    }

    /**
     * Unlike the private variant, this sets visibility from the argument alone, without asking the
     * Favorite.
     */
    public void showSeparator(boolean showSeparator) {
        mShowSeparator = showSeparator;
        updateSeparatorWidth();
        mSeparator.setVisibility(ViewUtil.getVisibility(showSeparator));
    }

    public void setSeparatorColor(int color) {
        mSeparator.setBackgroundColor(color);
    }

    protected void updateIcon() {
        if (mFavorite != null) {
            String oldDescription = getContentDescription() != null ? getContentDescription().toString() : "";
            String newDescription = mFavorite.getStatusDescription();
            // The description is set and announced only when it changes, so repeated refreshes do
            // not repeat the announcement.
            if (!oldDescription.equals(newDescription)) {
                setContentDescription(newDescription);
                announceForAccessibility(newDescription);
            }

            if (mFavorite.isPending()) {
                mImgIcon.setClickable(false);
                // INVISIBLE rather than GONE keeps the icon's space, so the spinner takes its
                // place without shifting the layout.
                mImgIcon.setVisibility(View.INVISIBLE);
                mPbPending.setVisibility(View.VISIBLE);
            } else {
                mImgIcon.setClickable(true);
                mImgIcon.setVisibility(View.VISIBLE);
                mPbPending.setVisibility(View.GONE);

                Drawable icon = mFavorite.getIcon();
                mImgIcon.setImageDrawable(icon);
                matchProgressHeightToFavoriteImage();
                mImgIcon.setContentDescription(mFavorite.getActionDescription());
            }
        }
    }

    /**
     * Otto delivers events only while this view is registered, which is between attach and detach
     * below.
     */
    @Subscribe
    public void onFavoriteChange(FavoriteChange event) {
        if (mFavorite != null) {
            mFavorite.onFavouriteStatusChanged(event, this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Called by the bound Favorite when its status changes.
     */
    @Override
    public void onFavoriteStatusChanged() {
        updateIcon();
    }
}
