/*
 * Turns a DiscreteSeekBar's progress callbacks into an RxJava Observable of values the user sets
 * by hand. Subscribing on the main thread installs a Listener that acts as both the progress
 * listener and the subscriber's Disposable. Disposing it detaches the listener from the seek bar.
 */
package com.pritelor.library.feature.surveys.view.widget

import android.os.Looper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

internal class DiscreteSeekBarObservable(private val seekBar: DiscreteSeekBar) : Observable<Int>() {

    override fun subscribeActual(observer: Observer<in Int>) {
        // Off the main thread the subscriber gets an error and no listener is attached.
        if (!checkMainThread(observer)) return

        val listener = Listener(seekBar, observer)
        // The observer receives the Disposable before the listener is attached, so it can dispose
        // before any value arrives.
        observer.onSubscribe(listener)
        seekBar.setOnProgressChangeListener(listener)
    }

    private fun checkMainThread(observer: Observer<*>): Boolean {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onError(IllegalStateException("Not called on the main thread. On ${Thread.currentThread().name}"))
            return false
        }
        return true
    }

    private class Listener(
        private val seekBar: DiscreteSeekBar,
        private val observer: Observer<in Int>
    ) : MainThreadDisposable(), DiscreteSeekBar.OnProgressChangeListener {

        /**
         * MainThreadDisposable runs this once, on the main thread, even when disposal starts
         * elsewhere.
         */
        override fun onDispose() {
            seekBar.setOnProgressChangeListener(null)
        }

        override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {
            // Programmatic progress changes are filtered out by fromUser, and nothing is sent
            // after disposal.
            if (!isDisposed && fromUser) {
                observer.onNext(value)
            }
        }

        override fun onStartTrackingTouch(seekBar: DiscreteSeekBar?) {}

        override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {}

    }
}
