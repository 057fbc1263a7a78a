package com.pritelor.player.service;

import android.app.Service;

import com.pritelor.core.AppComponent;

/**
 * Manages the current audio service
 */
public interface AudioServiceManager extends AppComponent {

  /**
   * These actions are sent with LocalBroadcastManager, so they stay inside this app's process. The
   * service sends both, and the manager listens for both.
   */
  String ACTION_STOP_SERVICE       = "AudioServiceManager.action.STOP_SERVICE";
  String ACTION_ON_SERVICE_STARTED = "AudioServiceManager.action.ON_SERVICE_STARTED";
  /**
   * Holds the started service's fully qualified class name as a String. The manager's receiver
   * turns it back into a Class.
   */
  String EXTRA_SERVICE_CLASS       = "AudioServiceManager.extra.SERVICE_CLASS";

  /**
   * Get the current service class registered. Or null if no service is running
   */
  Class<? extends Service> getCurrentServiceClass();

  /**
   * Action to stop the current service if one exists.
   * All subscribed listeners are notified
   */
  void stopCurrentService();

  /**
   * Fully start the provided audio service, using the provided launch data for initialization
   */
  void startAudioService(AudioServiceLaunchData audioServiceLaunchData);

  // event subscribers

  /**
   * Subscribe to service start/stop events
   *
   */
  void addEventListener(EventListener eventListener);

  void removeEventListener(EventListener eventListener);

  interface EventListener {

    /**
     * Notified when an audio service is started
     */
    void onAudioServiceStarted(Class<? extends Service> newServiceClass);

    /**
     * Notified when an audio service is stopped
     */
    void onAudioServiceStopped(Class<? extends Service> stoppedServiceClass);
  }
}
