package com.pritelor.player;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.text.Cue;
import com.pritelor.config.CONFIG;
import com.pritelor.player.renderer.RendererManager;

import java.util.List;

/**
 * A media player on ExoPlayer: its renderers come from a {@link RendererManager}, its states are ExoPlayer's
 */
public class GenericAzimovMediaPlayer implements AzimovMediaPlayer, RendererManager.EventListener, ExoPlayer.Listener {

  private final RendererManager mRendererManager;
  private final ExoPlayer       mPlayer;
  private EventListener         mListener;

  public GenericAzimovMediaPlayer(RendererManager rendererManager, long startPositionMs) {
    mRendererManager = rendererManager;
    mPlayer = ExoPlayer.Factory.newInstance(rendererManager.getRendererCount(),
        CONFIG.androidMediaPlayerMinBufferMs(), CONFIG.androidMediaPlayerMinReBufferMs());
    mPlayer.addListener(this);
    mPlayer.seekTo(startPositionMs);
  }

  @Override
  public void setListener(EventListener listener) {
    mListener = listener;
  }

  @Override
  public void prepare() {
    // the renderers are handed to the player once built
    mRendererManager.setListener(this);
    mRendererManager.buildRenderers();
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    mPlayer.setPlayWhenReady(playWhenReady);
  }

  @Override
  public boolean getPlayWhenReady() {
    return mPlayer.getPlayWhenReady();
  }

  @Override
  public int getState() {
    return mPlayer.getPlaybackState();
  }

  @Override
  public long getDuration() {
    return mPlayer.getDuration();
  }

  @Override
  public long getCurrentPosition() {
    return mPlayer.getCurrentPosition();
  }

  @Override
  public int getBufferedPercentage() {
    return mPlayer.getBufferedPercentage();
  }

  @Override
  public void seekTo(long positionMs) {
    mPlayer.seekTo(positionMs);
  }

  @Override
  public void setVolume(float volume) {
    TrackRenderer audioRenderer = mRendererManager.getRenderer(RendererManager.TYPE_AUDIO);
    if (audioRenderer != null) {
      mPlayer.sendMessage(audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, volume);
    }
  }

  @Override
  public void release() {
    mListener = null;
    mRendererManager.release();
    mPlayer.release();
  }

  // RendererManager.EventListener

  @Override
  public void onStateChanged(int state) {
    // the building of the renderers is not a playback state
  }

  @Override
  public void onRendererBuildError(Exception e) {
    if (mListener != null) {
      mListener.onError(e);
    }
  }

  @Override
  public void onRenderersBuilt(TrackRenderer[] renderers) {
    mPlayer.prepare(renderers);
  }

  @Override
  public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    if (mListener != null) {
      mListener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }
  }

  @Override
  public void onSubtitleCues(List<Cue> subtitles) {
    if (mListener != null) {
      mListener.onSubtitleCues(subtitles);
    }
  }

  // ExoPlayer.Listener

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    if (mListener != null) {
      mListener.onStateChanged(playWhenReady, playbackState);
    }
  }

  @Override
  public void onPlayWhenReadyCommitted() {
  }

  @Override
  public void onPlayerError(ExoPlaybackException error) {
    if (mListener != null) {
      mListener.onError(error);
    }
  }
}
