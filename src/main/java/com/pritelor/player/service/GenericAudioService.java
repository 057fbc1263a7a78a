package com.pritelor.player.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pritelor.player.AzimovMediaPlayer;
import com.pritelor.player.AzimovMediaPlayerFactory;
import com.pritelor.player.GenericAzimovMediaPlayerFactory;
import com.google.android.exoplayer.text.Cue;
import com.selbero.azimov.R;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Util;

import java.util.List;

/**
 * A simple service class for playing audio files in the background
 */
public class GenericAudioService extends Service implements AudioService, AudioManager.OnAudioFocusChangeListener, AzimovMediaPlayer.EventListener {

  /**
   * Also the prefix of the wake lock and wifi lock tags.
   */
  private static final String TAG = "GenericAudioService";

  protected AzimovMediaPlayer mMediaPlayer;
  protected Uri               mAudioUri;
  protected String            mTitle;
  protected String            mSubtitle;
  protected String            mThumbnailUrl;
  protected boolean           mHasReadyOnce;
  protected Nav               mContentNav;
  private GenericAudioServiceBinder mBinder;
  private PowerManager.WakeLock     mWakeLock;
  private WifiManager.WifiLock      mWifiLock;
  protected boolean                 mRequiresInternet;
  protected MediaNotificationHelper mNotificationHelper;

  @Override
  public void onCreate() {
    super.onCreate();
    // wakelocks
    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    // A partial wake lock keeps the CPU running with the screen off so playback goes on. It is
    // only taken through acquireWakeLocks once audio is loaded.
    mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + ":WakeLock");
    // wifi lock
    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    // WIFI_MODE_FULL keeps Wi-Fi up while the device sleeps. It is acquired only when the audio
    // URI is remote (mRequiresInternet).
    mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG + ":WifiLock");
    // create the binder
    mBinder = new GenericAudioServiceBinder();

  }

  /**
   * mNotificationHelper stays null until the first ACTION_LOAD_AUDIO. A control intent arriving
   * before that has no player to act on, so it only clears a leftover media notification.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // a non-load intent arriving before any audio was loaded only clears the media notification
    if (mNotificationHelper == null && intent != null && !ACTION_LOAD_AUDIO.equalsIgnoreCase(intent.getAction())) {
      // create a placeholder pending intent
      PendingIntent cancelPendingIntent = PendingIntent.getService(
          this,
          1,
          new Intent(this, GenericAudioService.class),
          PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
      // create a new media helper, then cancel it
      // causing the media notification to be cleared
      new MediaNotificationHelper
          .Builder(this, cancelPendingIntent, cancelPendingIntent)
          .build().cancelNotification();
    } else {
      // normal behaviour
      handleIntent(intent);
    }
    // If the process is killed, the system does not recreate the service, so playback never
    // restarts without a new load intent.
    return START_NOT_STICKY;
  }

  /**
   * Handle the given intent through the service
   */
  public void handleIntent(Intent intent) {
    // intent valid?
    if (intent != null) {
      // get the action
      final String action = intent.getAction();
      // switch on the action
      switch (action) {
      case ACTION_LOAD_AUDIO:
        // load the audio
        handleLoadAudio(intent);
        break;
      // Play and pause share one branch, and the action picks the flag. Without a player (nothing
      // loaded yet, or already released) both do nothing.
      case ACTION_PLAY_WHEN_READY:
      case ACTION_PAUSE_WHEN_READY:
        if (mMediaPlayer != null) {
          boolean playWhenReady = ACTION_PLAY_WHEN_READY.equals(action);
          mMediaPlayer.setPlayWhenReady(playWhenReady);
        }
        break;
      case ACTION_CANCEL_AUDIO:
        handleCancelAudio();
        break;
      case ACTION_SEEK_BACKWARD:
      case ACTION_SEEK_FORWARD:
        if (mMediaPlayer != null) {
          long maxTime = mMediaPlayer.getDuration();
          // A duration of -1 means it is not known yet, so seeking is skipped.
          if (maxTime != -1) {
            long seekAmount   = 10000;
            // Seeks 10 s, clamped to [0, duration - 50]. At 4000 going back, max(-6000, 0) = 0. At
            // 95000 going forward with duration 100000, min(105000, 99950) = 99950.
            long seekLocation = Math.max(mMediaPlayer.getCurrentPosition() + (ACTION_SEEK_BACKWARD.equals(action) ? -seekAmount : seekAmount), 0);
            mMediaPlayer.seekTo(Math.min(seekLocation, maxTime - 50));
          }
        }
        break;
      }
    }
  }

  /**
   * Handle loading of audio using the given intent
   */
  private void handleLoadAudio(Intent intent) {
    // get the audio URI from the intent
    mAudioUri = intent.getData();
    // Only the URI and title are required; subtitle, thumbnail and content Nav may be null.
    mTitle = intent.getStringExtra(EXTRA_TITLE);
    mSubtitle = intent.getStringExtra(EXTRA_SUBTITLE);
    mThumbnailUrl = intent.getStringExtra(EXTRA_THUMBNAIL_URL);
    // The Nav arrives serialized, so this is a new object, not the sender's instance.
    mContentNav = (Nav) intent.getSerializableExtra(EXTRA_CONTENT_NAV);
    // update flags
    mRequiresInternet = mAudioUri != null && ("http".equals(mAudioUri.getScheme()) || "https".equalsIgnoreCase(mAudioUri.getScheme()));
    // validate required fields
    boolean fullIntent = mAudioUri != null
        && !TextUtils.isEmpty(mTitle);
    // instantiate a media session
    createNotificationHelper();
    // full intent supplied?
    if (!fullIntent) {
      // notify file couldn't be opened
      onError(new Exception("Invalid Intent supplied to service. Uri and Title must not be null or empty"));
    } else {
      // load an optional thumbnail for the notification
      loadThumbnail();
      // init+prepare the player
      instantiatePlayer();
      // notify the service manager that this service started
      LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
      // Sent only after a valid load. The manager marks this class current only on this broadcast,
      // so a failed load never becomes the current service. getClass() lets a subclass report
      // itself.
      Intent broadcastIntent = new Intent(AudioServiceManager.ACTION_ON_SERVICE_STARTED);
      broadcastIntent.putExtra(AudioServiceManager.EXTRA_SERVICE_CLASS, getClass().getName());
      broadcastManager.sendBroadcast(broadcastIntent);
    }
  }

  /**
   * Construct the media helper, which will present/manage the notification panel
   */
  public void createNotificationHelper() {
    // Every pending intent uses request code 1 and stays distinct only because the actions differ.
    // Targeting getClass() routes the buttons to a subclass. A mutability flag is required when
    // targeting Android 12 or later.
    PendingIntent playIntent = PendingIntent.getService(
        this,
        1,
        new Intent(this, getClass()).setAction(ACTION_PLAY_WHEN_READY),
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent pauseIntent = PendingIntent.getService(
        this,
        1,
        new Intent(this, getClass()).setAction(ACTION_PAUSE_WHEN_READY),
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent rewindIntent = PendingIntent.getService(
        this,
        1,
        new Intent(this, getClass()).setAction(ACTION_SEEK_BACKWARD),
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent forwardIntent = PendingIntent.getService(
        this,
        1,
        new Intent(this, getClass()).setAction(ACTION_SEEK_FORWARD),
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    // Tapping the notification opens content only when a Nav was supplied; otherwise there is no
    // content intent.
    PendingIntent mediaIntent = mContentNav == null ? null : mContentNav.toPendingIntent(1);
    PendingIntent cancelPendingIntent = PendingIntent.getService(
        this,
        1,
        new Intent(this, getClass()).setAction(ACTION_CANCEL_AUDIO),
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    // handleIntent has no case for this action, so the placeholder buttons using it do nothing
    // when pressed.
    PendingIntent dummyIntent = PendingIntent.getService(
        this,
        1,
        new Intent(this, getClass()).setAction("dummy_action"),
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    // create the notification
    mNotificationHelper = new MediaNotificationHelper
        .Builder(this, playIntent, pauseIntent)
        .setContentTitle(mTitle)
        .setContentText(mSubtitle)
        .setContentSubText(getString(R.string.app_name))
        .addAction(
            -1,
            dummyIntent,
            true,
            false)
        .addSeekBackwardAction(
            rewindIntent,
            true,
            true)
        .addSeekForwardAction(
            forwardIntent,
            false,
            true)
        .addAction(
            -1,
            // pass a dummy pending intent
            dummyIntent,
            false,
            false)
        .setContentIntent(mediaIntent)
        .setDeleteIntent(cancelPendingIntent)
        .build();
  }

  /**
   * Loads thumbnail asynchronously for the media notification
   */
  public void loadThumbnail() {
    // A null or empty URL means the notification gets no large icon.
    if (!TextUtils.isEmpty(mThumbnailUrl)) {
      // 72 dp converted to pixels bounds the decoded bitmap in both directions.
      int notificationSize = Util.dpToPixel(72);
        ImageUtil.LoadBitmapFromUrl
          .with(mThumbnailUrl, (url, bitmap, fromCache) -> {
            if (mNotificationHelper != null && bitmap != null) {
              mNotificationHelper.setLargeIcon(bitmap);
              // re-show notification
              if (mHasReadyOnce) {
                Util.runOnUiThread(() -> {
                  // State is checked again on the UI thread because release may have run in
                  // between, clearing mHasReadyOnce and mMediaPlayer.
                  if (mHasReadyOnce && mMediaPlayer != null && mNotificationHelper != null) {
                    mNotificationHelper.showNotification(mMediaPlayer.getPlayWhenReady());
                  }
                });
              }
            }
          })
          .maxSize(notificationSize, notificationSize)
          .run();
    }
  }

  /**
   * Called by {@link #handleIntent(Intent)} for {@link #ACTION_CANCEL_AUDIO}.
   * This sends a broadcast with {@link AudioServiceManager#ACTION_STOP_SERVICE} so that a subscribed
   * manager stops the service
   */
  public void handleCancelAudio() {
    // Anyone subscribing to this broadcast
    // will take control and stop this service or others if needed
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AudioServiceManager.ACTION_STOP_SERVICE));
  }

  /**
   * Override to supply custom factory for the GenericAudioService
   */
  public AzimovMediaPlayerFactory getMediaPlayerFactory() {
    // A new factory is made for every load.
    return new GenericAzimovMediaPlayerFactory();
  }

  /**
   * Instantiate and prepare the media player
   */
  private void instantiatePlayer() {
    // we need to release an existing media player
    release();
    // get a media player instance
    mMediaPlayer = getMediaPlayerFactory().getMediaPlayer(this, mAudioUri, 0);
    // The listener is set before prepare so state changes raised while preparing reach this
    // service.
    mMediaPlayer.setListener(this);
    mMediaPlayer.prepare();
    // play as soon as ready only if audio focus is granted
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    // If focus is refused, the player is prepared but left paused; the notification's play button
    // can still start it.
    int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      mMediaPlayer.setPlayWhenReady(true);
    } else {
      mMediaPlayer.setPlayWhenReady(false);
    }
    // show notification
    mNotificationHelper.showNotification(mMediaPlayer.getPlayWhenReady());
    // wake-locks
    acquireWakeLocks();
  }

  /**
   * Release the player resources and associated support classes
   */
  public void release() {
    // Called before every new load and on destroy, so each step must cope with nothing being held
    // or created.
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    audioManager.abandonAudioFocus(this);
    releaseWakeLocks();
    if (mMediaPlayer != null) {
      mMediaPlayer.release();
      mMediaPlayer = null;
    }
    // no helper exists if no audio was ever loaded
    if (mNotificationHelper != null) {
      mNotificationHelper.cancelNotification();
    }
    // Reset so the next player's first STATE_READY runs onFirstReady again.
    mHasReadyOnce = false;
  }

  /**
   * Wake-lock(s)
   */
  public void acquireWakeLocks() {
    // partial wake-lock
    if (!mWakeLock.isHeld()) {
      mWakeLock.acquire();
    }
    // internet connection?
    if (mRequiresInternet && !mWifiLock.isHeld()) {
      mWifiLock.acquire();
    }
  }

  /**
   * Release wake locks (if held)
   */
  public void releaseWakeLocks() {
    if (mWakeLock.isHeld()) {
      mWakeLock.release();
    }
    if (mWifiLock.isHeld()) {
      mWifiLock.release();
    }
  }

  /**
   * Runs once per loaded player, on its first STATE_READY. It also shows any thumbnail that
   * arrived before that point.
   */
  public void onFirstReady() {
    // show notification
    mNotificationHelper.showNotification(mMediaPlayer.getPlayWhenReady());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // release everything
    release();
  }

  @Override
  public AudioService.AudioServiceBinder onBind(Intent intent) {
    // The same binder instance is returned to every client.
    return mBinder;
  }

  @Override
  public void onStateChanged(boolean playWhenReady, int state) {
    // ready state
    if (mHasReadyOnce) {
      if (playWhenReady) {
        acquireWakeLocks();
      } else {
        releaseWakeLocks();
      }
      // show notification
      mNotificationHelper.showNotification(mMediaPlayer.getPlayWhenReady());
    }
    // only listen to the first ready state to build the notification
    switch (state) {
    case AzimovMediaPlayer.STATE_READY:
      if (!mHasReadyOnce) {
        mHasReadyOnce = true;
        onFirstReady();
      }
      break;
    // On end, playback rewinds to the start and pauses, so pressing play restarts from the
    // beginning.
    case AzimovMediaPlayer.STATE_ENDED:
      // reset
      mMediaPlayer.seekTo(0);
      mMediaPlayer.setPlayWhenReady(false);
      break;
    }
    // notify binder of state change
    mBinder.notifyStateChanged(state, playWhenReady);
  }

  @Override
  public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) { }

  @Override
  public void onError(Exception error) {
    // A foreground client is told through the binder; otherwise an error notification is posted.
    // Either way, the service then asks to be stopped.
    if (Util.isAppInForeground()) {
      // notify client
      mBinder.notifyError(error);
    } else {
      // show error message in status bar
      mNotificationHelper.showErrorNotification();
    }
    // request that the service be stopped
    handleCancelAudio();
  }

  @Override
  public void onSubtitleCues(List<Cue> cues) {
    // subtitles are ignored
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    // Focus changes without a case below are logged with their numeric code only.
    String reason = focusChange + ": ";
    switch (focusChange) {
    case AudioManager.AUDIOFOCUS_LOSS:
      // pause
      mMediaPlayer.setPlayWhenReady(false);
      reason = "AUDIOFOCUS_LOSS : pausing audio...";
      break;
    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
      // pause but allow audio to possibly resume
      mMediaPlayer.setPlayWhenReady(false);
      reason = "AUDIOFOCUS_LOSS_TRANSIENT : pausing audio...";
      break;
    // Ducks to 10% volume; AUDIOFOCUS_GAIN puts it back to full volume.
    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
      // make the audio quieter and continue
      mMediaPlayer.setVolume(0.1f);
      reason = "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK : ducking audio...";
      break;
    case AudioManager.AUDIOFOCUS_GAIN:
      mMediaPlayer.setVolume(1f);
      reason = "AUDIOFOCUS_GAIN : unducking audio...";
      break;
    }
    Log.i(TAG, reason);
  }

  /**
   * Provide clients with an event listener and a bridge
   * to control the audio service
   */
  public class GenericAudioServiceBinder extends Binder implements AudioService.AudioServiceBinder {

    /**
     * Holds a single listener; setting a new one replaces the old, and null clears it.
     */
    private AudioEventListener mListener;

    @Override
    public String getTitle() {
      return mTitle;
    }

    @Override
    public String getSubtitle() {
      return mSubtitle;
    }

    @Override
    public void setAudioEventListener(AudioEventListener listener) {
      mListener = listener;
    }

    @Override
    public boolean isPrepared() {
      // True only once the current player has reached READY since the last load or release.
      return mHasReadyOnce;
    }

    @Override
    public int getState() {
      // Without a player the getters fall back to STATE_IDLE, false, 0 and a duration of -1.
      return mMediaPlayer == null ? AudioService.STATE_IDLE : mMediaPlayer.getState();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
      if (mMediaPlayer != null) {
        mMediaPlayer.setPlayWhenReady(playWhenReady);
      }
    }

    @Override
    public boolean getPlayWhenReady() {
      return mMediaPlayer != null && mMediaPlayer.getPlayWhenReady();
    }

    @Override
    public int getBufferPercentage() {
      return mMediaPlayer != null ? mMediaPlayer.getBufferedPercentage() : 0;
    }

    @Override
    public long getCurrentPosition() {
      return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
      return mMediaPlayer != null ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public void seekTo(long positionMs) {
      if (mMediaPlayer != null) {
        mMediaPlayer.seekTo(positionMs);
      }
    }

    /**
     * Does not stop the service directly; the stop goes through the manager's STOP_SERVICE
     * broadcast.
     */
    @Override
    public void cancelAudio() {
      handleCancelAudio();
    }

    /**
     * Notify listener of state change
     */
    public void notifyStateChanged(int state, boolean playWhenReady) {
      if (mListener != null) {
        mListener.onStateChanged(state, playWhenReady);
      }
    }

    /**
     * Notify listener of error
     */
    public void notifyError(Exception error) {
      if (mListener != null) {
        mListener.onError(error);
      }
    }
  }
}
