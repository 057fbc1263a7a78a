package com.selbero.azimov.controllers;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.selbero.azimov.interfaces.AdControllerObserver;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.pojo.AdPage;
import com.selbero.azimov.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ad banners of a page in turn in an image switcher, hidden while the page has none
 */
public class AdController {

    private static final long ROTATION_MILLIS = 8000;

    private final AdPage mPage;
    private final ImageSwitcher mSwitcher;
    private final AdControllerObserver mObserver;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNextAd = this::showNextAd;
    private final List<String> mPictureUrls = new ArrayList<>();
    private int mShown = -1;

    public AdController(AdPage page, ImageSwitcher switcher, AdControllerObserver observer) {
        mPage = page;
        mSwitcher = switcher;
        mObserver = observer;
        mSwitcher.setFactory(() -> new ImageView(switcher.getContext()));
    }

    /**
     * @return the page named, or the default page if there is no name
     */
    public static AdPage getPageFromString(String name, AdPage defaultPage) {
        return TextUtils.isEmpty(name) ? defaultPage : new AdPage(name);
    }

    /**
     * Loads the page's banners and shows them in turn
     */
    public void startAds() {
        mPictureUrls.clear();
        try (Cursor cursor = Database.getDB().query("SELECT b.picture_url FROM advertising_banners b"
                + " JOIN advertising_links l ON b.serial = l.serial_ref AND l.page = ?"
                + " WHERE b.ad_type = 'banner' ORDER BY b.sort_order", new String[]{mPage.getName()})) {
            while (cursor != null && cursor.moveToNext()) {
                mPictureUrls.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // an event without banners
        }
        mSwitcher.setVisibility(mPictureUrls.isEmpty() ? View.GONE : View.VISIBLE);
        resumeAds();
    }

    public void stopAds() {
        pauseAds();
    }

    public void pauseAds() {
        mHandler.removeCallbacks(mNextAd);
    }

    public void resumeAds() {
        mHandler.removeCallbacks(mNextAd);
        if (!mPictureUrls.isEmpty()) {
            mHandler.post(mNextAd);
        }
    }

    private void showNextAd() {
        mShown = (mShown + 1) % mPictureUrls.size();
        ImageUtil.LoadBitmapFromUrl.with(mPictureUrls.get(mShown), (url, bitmap, added) -> mHandler.post(() -> {
            if (bitmap != null) {
                mSwitcher.setImageDrawable(new BitmapDrawable(mSwitcher.getResources(), bitmap));
                mObserver.onNewAdShown(mSwitcher.getHeight());
            }
        })).run();
        mHandler.postDelayed(mNextAd, ROTATION_MILLIS);
    }
}
