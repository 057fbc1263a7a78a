package com.pritelor.player;

import android.content.Context;
import android.net.Uri;

import com.pritelor.config.CONFIG;
import com.pritelor.player.renderer.ExtractorAudioRendererManager;

/**
 * Makes an audio-only player of a file or stream
 */
public class GenericAzimovMediaPlayerFactory implements AzimovMediaPlayerFactory {

  @Override
  public AzimovMediaPlayer getMediaPlayer(Context context, Uri uri, long startPositionMs) {
    return new GenericAzimovMediaPlayer(new ExtractorAudioRendererManager(context, CONFIG.USERAGENT(), uri), startPositionMs);
  }
}
