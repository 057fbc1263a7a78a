package com.selbero.azimov.view.emptyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ViewUtil;

/**
 * Shows the state of a list that has nothing to show: each state (0 for empty, -1 for an error...)
 * has its own message, built with a {@link Builder}; a state without a message shows the message of
 * state 0 (a message built without a state), and the loading state 1 a progress indicator.
 */
public class EmptyView extends FrameLayout {

    /** The state of the empty message, shown by the states that have no message of their own */
    public static final int STATE_DEFAULT = 0;
    /** The state of the loading indicator */
    public static final int STATE_LOADING = 1;

    private final SparseArray<View> mStateViews = new SparseArray<>();
    private View mProgressView;
    private int mState;

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the message of a state, else the default message, or the progress indicator while loading.
     *
     * @param state the state
     */
    public void setState(int state) {
        mState = state;
        View shown = mStateViews.get(state, state == STATE_LOADING ? null : mStateViews.get(STATE_DEFAULT));
        for (int i = 0; i < mStateViews.size(); i++) {
            mStateViews.valueAt(i).setVisibility(mStateViews.valueAt(i) == shown ? VISIBLE : GONE);
        }
        if (shown == null && state == STATE_LOADING && mProgressView == null) {
            mProgressView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_progress, this, false);
            addView(mProgressView);
        }
        if (mProgressView != null) {
            mProgressView.setVisibility(shown == null && state == STATE_LOADING ? VISIBLE : GONE);
        }
    }

    /**
     * @return the state shown
     */
    public int getState() {
        return mState;
    }

    /**
     * @return the view of the state's message
     */
    public View getStateView(int state) {
        View view = mStateViews.get(state);
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.empty_message, this, false);
            view.setVisibility(GONE);
            mStateViews.put(state, view);
            addView(view);
        }
        return view;
    }

    /**
     * Builds the message of a state of an empty view.
     */
    public static class Builder {
        private final EmptyView mEmptyView;
        private int mState;

        private Builder(EmptyView emptyView) {
            mEmptyView = emptyView;
        }

        public static Builder with(EmptyView emptyView) {
            return new Builder(emptyView);
        }

        /**
         * @param state the state whose message is built, 0 by default
         */
        public Builder state(int state) {
            mState = state;
            return this;
        }

        public Builder title(String title) {
            setText(R.id.empty_title, title);
            return this;
        }

        public Builder subtitle(String subtitle) {
            setText(R.id.empty_subtitle, subtitle);
            return this;
        }

        /**
         * @param title the title's string, -1 for none
         */
        public Builder title(int title) {
            return title(title == -1 ? null : mEmptyView.getContext().getString(title));
        }

        /**
         * @param subtitle the subtitle's string, -1 for none
         */
        public Builder subtitle(int subtitle) {
            return subtitle(subtitle == -1 ? null : mEmptyView.getContext().getString(subtitle));
        }

        public Builder picture(int pictureRes) {
            return picture(ContextCompat.getDrawable(mEmptyView.getContext(), pictureRes));
        }

        public Builder picture(Drawable picture) {
            ImageView pictureView = mEmptyView.getStateView(mState).findViewById(R.id.empty_picture);
            pictureView.setImageDrawable(picture);
            pictureView.setVisibility(ViewUtil.getVisibility(picture != null));
            return this;
        }

        /**
         * Adds a button to the message.
         *
         * @param onClick    run when the button is clicked
         * @param buttonText the text of the button
         */
        public Builder withButton(Runnable onClick, String buttonText) {
            TextView button = mEmptyView.getStateView(mState).findViewById(R.id.btn_utility);
            button.setText(buttonText);
            button.setVisibility(VISIBLE);
            button.setOnClickListener(v -> onClick.run());
            return this;
        }

        /**
         * Adds a button to the message.
         */
        public Builder withButton(View.OnClickListener onClick, int buttonText) {
            return withButton(() -> onClick.onClick(mEmptyView), mEmptyView.getContext().getString(buttonText));
        }

        /**
         * Adds the "Log in" button to the message.
         */
        public Builder loginEnabled(FragmentActivity activity) {
            return loginEnabled(activity, activity.getString(R.string.login), null);
        }

        /**
         * Adds a login button to the message.
         *
         * @param activity   the activity the login dialog is shown on
         * @param buttonText the text of the button
         * @param listener   told of the login
         */
        public Builder loginEnabled(FragmentActivity activity, String buttonText,
                                    AttendeeApi.OnAttendeeActivatedListener listener) {
            TextView button = mEmptyView.getStateView(mState).findViewById(R.id.btn_utility);
            button.setText(buttonText);
            button.setVisibility(VISIBLE);
            button.setOnClickListener(v -> AttendeeApi.getInstance().login(activity, listener));
            return this;
        }

        /**
         * Refreshes the empty view with the message built.
         *
         * @return the empty view
         */
        public EmptyView build() {
            mEmptyView.getStateView(mState);
            mEmptyView.setState(mEmptyView.mState);
            return mEmptyView;
        }

        private void setText(int viewId, String text) {
            TextView textView = mEmptyView.getStateView(mState).findViewById(viewId);
            textView.setText(text);
            textView.setVisibility(ViewUtil.getVisibility(!TextUtils.isEmpty(text)));
        }
    }
}
