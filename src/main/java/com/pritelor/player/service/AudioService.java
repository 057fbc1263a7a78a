package com.pritelor.player.service;

import android.os.IBinder;

/**
 * An audio service: the intent actions and extras it is started with, and the binder that its
 * clients control it through
 */
public interface AudioService {

  String ACTION_LOAD_AUDIO       = "AudioService.action.LOAD_AUDIO";
  String ACTION_PLAY_WHEN_READY  = "AudioService.action.PLAY_WHEN_READY";
  String ACTION_PAUSE_WHEN_READY = "AudioService.action.PAUSE_WHEN_READY";
  String ACTION_CANCEL_AUDIO     = "AudioService.action.CANCEL_AUDIO";
  String ACTION_SEEK_BACKWARD    = "AudioService.action.SEEK_BACKWARD";
  String ACTION_SEEK_FORWARD     = "AudioService.action.SEEK_FORWARD";

  String EXTRA_TITLE         = "AudioService.extra.TITLE";
  String EXTRA_SUBTITLE      = "AudioService.extra.SUBTITLE";
  String EXTRA_THUMBNAIL_URL = "AudioService.extra.THUMBNAIL_URL";
  String EXTRA_CONTENT_NAV   = "AudioService.extra.CONTENT_NAV";

  /**
   * The state of a service with no player
   */
  int STATE_IDLE = 1;

  /**
   * Bridge that a bound client controls the audio through
   */
  interface AudioServiceBinder extends IBinder {

    String getTitle();

    String getSubtitle();

    void setAudioEventListener(AudioEventListener listener);

    /**
     * @return true once the audio has been ready to play
     */
    boolean isPrepared();

    int getState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getBufferPercentage();

    long getCurrentPosition();

    long getDuration();

    void seekTo(long positionMs);

    /**
     * Asks for the service to be stopped
     */
    void cancelAudio();
  }

  /**
   * Told of the audio's state changes and errors
   */
  interface AudioEventListener {

    void onStateChanged(int state, boolean playWhenReady);

    void onError(Exception error);
  }
}
