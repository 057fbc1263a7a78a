package com.pritelor.player.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tracks which audio service class is current, learning it from local broadcasts, and tells
 * listeners about starts and stops.
 */
public class GenericAudioServiceManager implements AudioServiceManager {

  private final static String TAG = "GenericAudioServiceManager";

  /**
   * Lets listeners add or remove themselves while being notified without a
   * ConcurrentModificationException; adding the same listener twice keeps one entry.
   */
  private final CopyOnWriteArraySet<EventListener> mEventListeners;
  private final Context                            mContext;

  /**
   * Current service running. Only one service can be started at a time.
   * By default, this is null. If a service is active, it's class will be stored here.
   */
  private Class<? extends Service> mCurrentAudioServiceClass = null;

  public GenericAudioServiceManager(Context context) {
    mContext = context;
    mEventListeners = new CopyOnWriteArraySet<>();
    // listen for service state
    IntentFilter filter = new IntentFilter(ACTION_ON_SERVICE_STARTED);
    filter.addAction(ACTION_STOP_SERVICE);
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // valid intent and action
        if (intent != null) {
          switch (intent.getAction()) {
          case AudioServiceManager.ACTION_STOP_SERVICE:
            stopCurrentService();
            break;
          case AudioServiceManager.ACTION_ON_SERVICE_STARTED:
            // resolve the service class by name, ignoring classes that can't be found
            String className = intent.getStringExtra(AudioServiceManager.EXTRA_SERVICE_CLASS);
            // Starts as Service, then becomes the resolved class, or null when the name is unknown
            // or not a Service subclass. For null, nothing is recorded or notified.
            Class<Service> clazz         = Service.class;
            Class<?>       dynamicClass;
            try {
              dynamicClass = Class.forName(className);
              if (clazz.isAssignableFrom(dynamicClass)) {
                clazz = (Class<Service>) dynamicClass;
              } else {
                clazz = null;
              }
            } catch (ClassNotFoundException e) {
              clazz = null;
              // log the exception
              Log.d(TAG, "onReceive: class not found: "+e.getMessage());
            }
            // found?
            if (clazz != null) {
              // set the current service class
              setCurrentServiceClass(clazz);
              // notify listeners
              notifyOnServiceStarted(clazz);
            }
            break;
          }
        }
      }
    };
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
  }

  /**
   * Notify all listeners that a new service was started
   */
  public void notifyOnServiceStarted(Class<? extends Service> newServiceClass) {
    if (newServiceClass != null) {
      for (EventListener eventListener : mEventListeners) {
        eventListener.onAudioServiceStarted(newServiceClass);
      }
    }
  }

  /**
   * Notify all listeners that a service was stopped
   */
  private void notifyOnServiceStopped(Class<? extends Service> stoppingServiceClass) {
    if (stoppingServiceClass != null) {
      for (EventListener eventListener : mEventListeners) {
        eventListener.onAudioServiceStopped(stoppingServiceClass);
      }
    }
  }

  /**
   * Synchronized together with getCurrentServiceClass so a thread reading it sees the latest
   * value.
   */
  private synchronized void setCurrentServiceClass(Class<? extends Service> audioServiceClass) {
    mCurrentAudioServiceClass = audioServiceClass;
  }

  /**
   * The running service is stopped first, so listeners see its stop before the new start. The new
   * class becomes current only when that service broadcasts ON_SERVICE_STARTED after a valid load.
   */
  @Override
  public void startAudioService(AudioServiceLaunchData audioServiceLaunchData) {
    // send a stop command to any running service
    stopCurrentService();
    // start the service
    mContext.startService(audioServiceLaunchData.getIntent());
  }

  @Override
  synchronized public Class<? extends Service> getCurrentServiceClass() {
    return mCurrentAudioServiceClass;
  }

  @Override
  public void stopCurrentService() {
    // Does nothing when no service is current, so repeated stop requests notify listeners only
    // once.
    Class<? extends Service> currentService = getCurrentServiceClass();
    if (currentService != null) {
      // Stopping the service runs its onDestroy, which releases the player, locks and
      // notification.
      mContext.stopService(new Intent(Controller.getContext(), currentService));
      // notify we're stopping the existing audio service
      notifyOnServiceStopped(currentService);
      // reset current service class
      setCurrentServiceClass(null);
    }
  }

  @Override
  public void addEventListener(EventListener eventListener) {
    mEventListeners.add(eventListener);
  }

  @Override
  public void removeEventListener(EventListener eventListener) {
    mEventListeners.remove(eventListener);
  }
}
