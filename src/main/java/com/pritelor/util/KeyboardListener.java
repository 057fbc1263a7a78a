package com.pritelor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Tells whether the soft keyboard is shown, by watching the global layout of a view's window:
 * the keyboard is taken to be shown while it hides more than a fifth of the window's height.
 * The listener is told each time that this changes. Call {@link #removeListener()} when done.
 */
public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /** The part of the window's height that the keyboard must hide to count as shown. */
    private static final float MIN_KEYBOARD_HEIGHT_RATIO = 0.2f;

    private final View mView;
    private final WeakReference<Activity> mActivity;
    private final SoftKeyboardToggleListener mListener;
    private final Rect mVisibleFrame = new Rect();
    private boolean mKeyboardVisible;

    /**
     * Starts watching.
     *
     * @param view     a view in the activity's window, whose layout is watched
     * @param activity the activity whose window the keyboard may cover
     * @param listener told each time that the keyboard is shown or hidden
     */
    public KeyboardListener(View view, Activity activity, SoftKeyboardToggleListener listener) {
        mView = view;
        mActivity = new WeakReference<>(activity);
        mListener = listener;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Stops watching.
     */
    public void removeListener() {
        ViewTreeObserver observer = mView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        Activity activity = mActivity.get();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int windowHeight = decorView.getHeight();
        if (windowHeight == 0) {
            return;
        }
        decorView.getWindowVisibleDisplayFrame(mVisibleFrame);
        int hiddenHeight = windowHeight - mVisibleFrame.bottom;
        boolean visible = hiddenHeight > windowHeight * MIN_KEYBOARD_HEIGHT_RATIO;
        if (visible != mKeyboardVisible) {
            mKeyboardVisible = visible;
            if (mListener != null) {
                mListener.onToggleSoftKeyboard(visible);
            }
        }
    }

    /**
     * Told when the soft keyboard is shown or hidden.
     */
    public interface SoftKeyboardToggleListener {
        /**
         * @param isVisible true if the keyboard has been shown, false if it has been hidden
         */
        void onToggleSoftKeyboard(boolean isVisible);
    }
}
