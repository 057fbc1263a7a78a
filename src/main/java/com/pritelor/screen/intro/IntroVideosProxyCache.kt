package com.pritelor.screen.intro

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * The cache of the intro pages' videos: a folder of the app's cache, and the proxy that would stream the videos
 * through it. The intro pages of this app show no videos, so the proxy has nothing to stream; the pager cleans
 * the folder and shuts the proxy down when the intro ends.
 */
object IntroVideosProxyCache {

    private var proxy: Proxy? = null

    /** The proxy of the cache, made on first use */
    @JvmStatic
    fun getProxy(context: Context): Proxy = proxy ?: Proxy(videoCacheDir(context)).also { proxy = it }

    /** Deletes the cached videos */
    @JvmStatic
    @Throws(IOException::class)
    fun cleanVideoCacheDir(context: Context) {
        val dir = videoCacheDir(context)
        if (dir.exists() && !dir.deleteRecursively()) {
            throw IOException("Cannot delete $dir")
        }
    }

    private fun videoCacheDir(context: Context) = File(context.cacheDir, "intro-videos")

    class Proxy(val cacheDir: File) {
        /** Stops the proxy; the next [getProxy] makes a new one */
        fun shutdown() {
            if (proxy === this) {
                proxy = null
            }
        }
    }
}
