package com.pritelor.player;

import android.content.Context;
import android.net.Uri;

/**
 * Makes the media player of a service
 */
public interface AzimovMediaPlayerFactory {

  /**
   * @param startPositionMs where the playback starts
   */
  AzimovMediaPlayer getMediaPlayer(Context context, Uri uri, long startPositionMs);
}
