/*
 * Turns each activity lifecycle callback in the application into a LifeCycle value on one stream,
 * and registers itself when constructed. Creation from saved state and stops during a
 * configuration change get their own values, so subscribers can tell a rebuilt activity from a
 * fresh one. Events from all activities share the stream, and the values do not say which activity
 * sent them.
 */
package com.pritelor.analytics2

import android.app.Activity
import android.app.Application
import android.os.Bundle

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ActivityMetrics(application: Application) : Application.ActivityLifecycleCallbacks {

    enum class LifeCycle {
        CREATED, CREATED_SAVED, STARTED, RESUMED, PAUSED, STOPPED, STOPPED_CONFIG_CHANGE, DESTROYED
    }

    /**
     * A BehaviorSubject replays the latest value to each new subscriber, so late observers still
     * see the current phase.
     */
    private val lifecycleSubject: BehaviorSubject<LifeCycle> = BehaviorSubject.create()

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * The return type is Observable, which offers callers no onNext.
     */
    fun getLifecycle(): Observable<LifeCycle> = lifecycleSubject

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            lifecycleSubject.onNext(LifeCycle.CREATED)
        } else {
            lifecycleSubject.onNext(LifeCycle.CREATED_SAVED)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        lifecycleSubject.onNext(LifeCycle.STARTED)
    }

    override fun onActivityResumed(activity: Activity) {
        lifecycleSubject.onNext(LifeCycle.RESUMED)
    }

    override fun onActivityPaused(activity: Activity) {
        lifecycleSubject.onNext(LifeCycle.PAUSED)
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity.isChangingConfigurations) {
            lifecycleSubject.onNext(LifeCycle.STOPPED_CONFIG_CHANGE)
        } else {
            lifecycleSubject.onNext(LifeCycle.STOPPED)
        }
    }

    /**
     * Saving state emits nothing; CREATED_SAVED marks the restore side instead.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        lifecycleSubject.onNext(LifeCycle.DESTROYED)
    }
}
