package com.pritelor.player.service;

import android.content.Intent;

/**
 * Interface for data required to launch an audio service.
 */
public interface AudioServiceLaunchData {

  /**
   * @return the intent to start the audio service, with the proper data packed for the audio service to read from
   */
  Intent getIntent();
}
