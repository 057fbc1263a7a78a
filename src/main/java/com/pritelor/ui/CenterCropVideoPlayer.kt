/*
 * A SurfaceView that loops a video from a Uri, scaled to fill the view and crop the excess, and
 * shows a placeholder drawable until playback is ready. Setting videoSrc or an ON_RESUME event
 * registers a surface callback. When the surface is created, that callback builds a MediaPlayer,
 * prepares it asynchronously and starts it in the prepared listener. ON_PAUSE and surface
 * destruction both release the player through stopVideo, which clears mediaPlayer, so a second
 * call does nothing. The resume and pause handling only runs once the view is added as an observer
 * to a lifecycle.
 */
package com.pritelor.ui

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.io.IOException
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A [SurfaceView] that renders videos with a center crop aspect ratio. Should only be used with
 * [LifecycleEventObserver] that converts to onResume and onPause events.
 */
class CenterCropVideoPlayer @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : SurfaceView(context, attributeSet, defStyle), LifecycleEventObserver {
    /**
     * Holds at most one live player, and is null after release or an error.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Kept so the previous callback can be removed, leaving only one callback registered after
     * each re-prepare.
     */
    private var surfaceCallback: SurfaceHolder.Callback? = null

    var videoSrc: Uri? = null
        set(value) {
            // Only a changed Uri triggers re-preparation, so assigning the same value is ignored.
            if (field != value) {
                field = value
                prepareAndRenderVideo()
            }
        }

    var videoPlaceholderBackground: Drawable? = null

    private fun prepareAndRenderVideo() {
        holder.setFormat(PixelFormat.TRANSPARENT)
        surfaceCallback?.let { holder.removeCallback(it) }
        surfaceCallback = null
        // With a null videoSrc no callback is registered, so nothing plays.
        videoSrc?.let {
            holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                    val player = MediaPlayer()
                    try {
                        mediaPlayer = player.apply {
                            setDataSource(context, it)
                            background = videoPlaceholderBackground
                            setDisplay(surfaceHolder)
                            setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                            // Returning true marks the error as handled, and the player is
                            // released while the placeholder is restored.
                            setOnErrorListener { failed, _, _ ->
                                background = videoPlaceholderBackground
                                failed.release()
                                mediaPlayer = null
                                true
                            }
                            // Drop the placeholder once the video is ready to play
                            setOnPreparedListener { background = null; start() }
                            isLooping = true
                            prepareAsync()
                        }
                    } catch (exception: IllegalStateException) {
                        player.release()
                        mediaPlayer = null
                    } catch (exception: IOException) {
                        player.release()
                        mediaPlayer = null
                    }
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    // Do nothing
                }

                override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                    stopVideo()
                }
            }.also { surfaceCallback = it })
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> prepareAndRenderVideo()
            Lifecycle.Event.ON_PAUSE -> stopVideo()
            else -> {}
        }
    }

    fun stopVideo() {
        mediaPlayer?.let {
            it.stop()
            it.release()
            mediaPlayer = null
        }
    }
}
