package com.pritelor.player;

import com.google.android.exoplayer.text.Cue;

import java.util.List;

/**
 * A media player: prepares a source, plays it when ready and tells its listener of its state
 */
public interface AzimovMediaPlayer {

  // playback states (the values of ExoPlayer's states)
  int STATE_IDLE      = 1;
  int STATE_PREPARING = 2;
  int STATE_BUFFERING = 3;
  int STATE_READY     = 4;
  int STATE_ENDED     = 5;

  void setListener(EventListener listener);

  void prepare();

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  int getState();

  /**
   * @return the duration in ms, or -1 if unknown
   */
  long getDuration();

  long getCurrentPosition();

  int getBufferedPercentage();

  void seekTo(long positionMs);

  void setVolume(float volume);

  void release();

  interface EventListener {

    void onStateChanged(boolean playWhenReady, int state);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onError(Exception error);

    void onSubtitleCues(List<Cue> cues);
  }
}
