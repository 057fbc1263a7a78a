package com.pritelor.player.controller;

/**
 * Shows and hides an audio player control in an activity, following the activity's life cycle
 */
public interface AzimovMediaController {

  void onStart();

  void onResume();

  void onPause();

  void onDestroy();
}
