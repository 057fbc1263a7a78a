/*
 * Binds an activity to the audio service that is currently running, builds or refreshes a media
 * control view once connected, and passes playback commands from that view to the service binder.
 * Lifecycle calls drive it: onStart and onResume bind using the AudioServiceManager's current
 * service class, onPause stops listening and unbinds, and onDestroy drops every reference. The
 * connection callback, state changes from the binder and errors all share mBinder and a weak
 * reference to the control view. When no binder is attached, the player getters return fixed
 * defaults (0, -1 or false).
 */
package com.pritelor.player.controller;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pritelor.config.SEMANTICS;
import com.pritelor.core.model.Product;
import com.pritelor.player.service.AudioService;
import com.pritelor.player.service.AudioServiceManager;
import com.pritelor.player.view.AzimovMediaControlView;
import com.selbero.azimov.R;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.alert.AlertUtil;
import com.selbero.azimov.util.alert.IActionableAlertBuilder;

import java.lang.ref.WeakReference;

/**
 * Uses an AudioServiceManager to track audio and show / hide an audio player control
 *
 */

public class GenericAzimovMediaController implements AzimovMediaController,
		AudioServiceManager.EventListener, AudioService.AudioEventListener,
		AzimovMediaControlView.MediaPlayerControl {
	private static final String TAG = "GenericAzimovMediaController";

	/**
	 * Set only in onServiceConnected while the activity is alive. While it is null, every
	 * MediaPlayerControl call falls back to its default.
	 */
	private AudioService.AudioServiceBinder mBinder;
	/**
	 * Holds the result of bindService, so that unbindService calls Activity.unbindService only for
	 * a live binding, and onResume binds again when it is false.
	 */
	private boolean mIsBound = false;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
									   IBinder binder) {
			Log.i(TAG, "onServiceConnected " + componentName.flattenToString());

			// May be null because no view has been built yet, because the reference was cleared in
			// hideControlView or onDestroy, or because the view was collected.
			AzimovMediaControlView controlView = mControlViewRef.get();

			boolean isFinishing = false;
			// A connection that arrives after onDestroy (activity null) or while the activity is
			// finishing must not build any UI, so it goes straight to hiding and unbinding.
			if (mActivity == null || mActivity.isFinishing()) {
				isFinishing = true;
			} else {
				mBinder = (AudioService.AudioServiceBinder) binder;
				mBinder.setAudioEventListener(GenericAzimovMediaController.this);
				if (controlView == null) {
					View holder = mActivity
							.findViewById(R.id.fl_media_control_holder);

					// A missing holder, or one that is not a FrameLayout, is handled like a
					// finishing activity: the binder is attached above and then released below.
					if (!(holder instanceof FrameLayout)) {
						// this view should always be a frame layout...
						isFinishing = true; // Finish here
					} else {
						FrameLayout frameLayout = (FrameLayout) holder;

						controlView = AzimovMediaControlView.make(frameLayout,
								mBinder.getTitle(), mBinder.getSubtitle(),
								mActivity);
						controlView.setMediaPlayerControl(
								GenericAzimovMediaController.this);
						// Held weakly so the controller does not keep the view alive, which is why
						// every later use null-checks get().
						mControlViewRef = new WeakReference<>(controlView);
					}
				} else {
					// Control view already exists - just update title and
					// subtitle
					controlView.setTitle(mBinder.getTitle());
					controlView.setSubtitle(mBinder.getSubtitle());
					controlView
							.setMediaPlayerControl(GenericAzimovMediaController.this);
				}
			}

			// On this path mBinder may already be set, so unbindService detaches the listener
			// before it unbinds.
			if (isFinishing) {
				hideControlView();
				unbindService();
			} else {
				// Update hydrate view with current audio state
				// (3 = buffering, 2 = preparing)
				final int state = mBinder.getState();
				// controlView is non-null here, because both non-finishing branches either found
				// the view or created it.
				controlView
						.setBuffering(
								state == 3 || state == 2);
				controlView.setAudioPrepared(mBinder.isPrepared());

				// Force an update to get hydrated
				controlView.forceUpdate();
			}
		}

		// Nothing is reset here: mBinder and mIsBound change only through unbindService or
		// onDestroy.
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private Activity mActivity;
	private ViewGroup mControlViewHolder;
	private AudioServiceManager mAudioServiceManager;

	private WeakReference<AzimovMediaControlView> mControlViewRef;

	public GenericAzimovMediaController(Activity activity, ViewGroup root,
			Product product) {
		mActivity = activity;
		mControlViewHolder = root;
		// Resolved once from the product and set to null in onDestroy, so onStart, onResume and
		// onPause need it to run before onDestroy.
		mAudioServiceManager = product
				.getAppComponent(AudioServiceManager.class);
		// Starts as an empty reference so that get() can be called without checking the reference
		// itself for null.
		mControlViewRef = new WeakReference<>(null);
	}

	/**
	 * Detaches from the binder and unbinds from the audio service if bound.
	 */
	private void unbindService() {
		// The listener is detached first so the service stops calling back into this controller.
		if (mBinder != null) {
			mBinder.setAudioEventListener(null);
			mBinder = null;
		}

		try {
			if (mActivity != null && mIsBound) {
				mActivity.unbindService(mServiceConnection);
				mIsBound = false;
			}
		} catch (IllegalArgumentException ex) {
			Log.e(TAG, "unbindService", ex);
		}
	}

	private void hideControlView() {
		AzimovMediaControlView controlView = mControlViewRef.get();
		if (controlView != null) {
			controlView.setMediaPlayerControl(null);

			// clear() empties the shared reference, so later get() calls return null until
			// onServiceConnected creates a new one.
			mControlViewRef.clear(); // No longer tracking the control view
		}

		if (mControlViewHolder != null) {
			mControlViewHolder.removeAllViews();
		}
	}

	/**
	 * Only bind to the service once the service is started
	 *
	 * @param name class of the AudioService preset as the binding is explicit.
	 */
	@Override
	public void onAudioServiceStarted(Class<? extends Service> name) {
		// Drops any earlier binding first, so mIsBound reflects only the bind made below.
		unbindService(); // May have already bound on {@code onStart}

		// Flags of 0 bind without BIND_AUTO_CREATE, so the connection forms only while the service
		// is running.
		Intent intent = new Intent(mActivity, name);

		// Bind to the service here
		mIsBound = mActivity.bindService(intent, mServiceConnection, 0);
	}


	@Override
	public void onAudioServiceStopped(Class<? extends Service> name) {
		// Only the UI is removed; the binding stays until onPause or an error path unbinds it.
		hideControlView();
	}

	@Override
	public void onStateChanged(int state, boolean playWhenReady) {
		AzimovMediaControlView controlView = mControlViewRef.get();
		if (controlView != null) {
			// 3 = buffering, 2 = preparing, 4 = ready
			controlView.setBuffering(
					state == 3 || state == 2);
			// Prepared is only ever set to true here. It goes back to false only when
			// onServiceConnected reads isPrepared.
			if (state == 4) {
				controlView.setAudioPrepared(true);
			}
			controlView.forceUpdate();
		}
	}

	@Override
	public void onError(Exception e) {
		hideControlView();

		// The alert is shown only for an activity that is alive, and only if AlertUtil returns a
		// builder.
		if (mActivity != null && !mActivity.isFinishing()) {
			IActionableAlertBuilder builder = AlertUtil
					.getActionableAlert(mActivity);

			if (builder != null) {
				builder.text(SEMANTICS.mediaPlayerError()).show();
			}

		}
	}

	@Override
	public void onStart() {
		// Null means no audio service is running, so nothing is bound and any leftover control
		// view is removed.
		Class serviceClass = mAudioServiceManager
				.getCurrentServiceClass();

		if (serviceClass != null) {
			Intent intent = new Intent(mActivity, serviceClass);

			// Bind to the service here
			mIsBound = mActivity.bindService(intent, mServiceConnection, 0);
		} else {
			hideControlView();
		}
	}

	@Override
	public void onResume() {
		// Listen to the audio service manager to see if service starts again
		mAudioServiceManager.addEventListener(this);
		if (!mIsBound) {
			// Bind again if the binding was released in onPause
			onStart();
		}
		// force an update to the control view
		AzimovMediaControlView controlView = mControlViewRef.get();
		if (controlView != null) {
			controlView.forceUpdate();
		}
	}

	@Override
	public void onPause() {
		// Stops listening first, so that onAudioServiceStarted cannot bind again while the
		// activity is paused.
		mAudioServiceManager.removeEventListener(this);

		unbindService();
		if (mBinder != null) {
			mBinder.setAudioEventListener(null);
		}
	}

	@Override
	public void onDestroy() {
		// Does the same view cleanup as hideControlView, then drops the holder, activity, manager
		// and binder. The binding itself is released by onPause, not here.
		AzimovMediaControlView controlView = mControlViewRef.get();
		if (controlView != null) {
			controlView.setMediaPlayerControl(null);

			mControlViewRef.clear(); // No longer tracking the control view
		}

		if (mControlViewHolder != null) {
			mControlViewHolder.removeAllViews();

			mControlViewHolder = null;
		}

		mActivity = null;
		mAudioServiceManager = null;
		mBinder = null;

	}

	/**
	 * True only with a binder, state 4 and play-when-ready set. Buffering with playWhenReady set
	 * reports false.
	 */
	@Override
	public boolean isPlaying() {
		// 4 = ready
		return mBinder != null && mBinder.getState() == 4 && mBinder.getPlayWhenReady();
	}

	@Override
	public void setPlayWhenReady(boolean playWhenReady) {
		if (mBinder != null) {
			mBinder.setPlayWhenReady(playWhenReady);
		}
	}

	@Override
	public boolean getPlayWhenReady() {
		return mBinder != null && mBinder.getPlayWhenReady();
	}

	@Override
	public int getBufferPercentage() {
		return mBinder == null ? 0 : mBinder.getBufferPercentage();
	}

	@Override
	public long getCurrentPosition() {
		return mBinder == null ? 0 : mBinder.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		// Returns -1 when unbound, marking the duration as unknown, while position reports 0.
		return mBinder == null ? -1 : mBinder.getDuration();
	}

	@Override
	public void seekTo(long msec) {
		if (mBinder != null) {
			mBinder.seekTo(msec);
		}
	}

	@Override
	public void cancelAudio() {
		if (mBinder != null) {
			mBinder.cancelAudio();
		}
	}

}
