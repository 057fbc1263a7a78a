/*
 * Makes Glide fetch GlideUrl images through an OkHttp client built from the app's HttpModule
 * defaults, replacing Glide's built-in network loader.
 */
package com.pritelor.ui

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.pritelor.core.model.AppComponent
import di.ServiceLocator
import network.HttpModule
import java.io.InputStream

@GlideModule
class AzimovAppGlideModule : AppGlideModule() {
    /**
     * Returning false stops Glide from scanning AndroidManifest for older-style modules.
     */
    override fun isManifestParsingEnabled(): Boolean = false

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // The ServiceLocator must already hold an AppComponent when Glide first initializes;
        // otherwise the non-null cast throws.
        val httpModule = HttpModule.Builder()
            .applyDefaults()
            .build(ServiceLocator.instance().getAppComponent(AppComponent::class.java) as AppComponent)

        val okHttpClient = httpModule.newBuilder().create()

        // Route Glide's network loads through the app's own OkHttp client
        glide.registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient))
    }
}
