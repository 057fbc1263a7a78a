package com.pritelor.core.http.okhttp

import android.content.Context
import com.pritelor.core.http.SSLPinningRegistry
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.DebugSettings
import com.pritelor.core.user.UserManager
import com.pritelor.core.util.Product
import com.pritelor.core.util.get
import com.selbero.azimov.message.EbApiEndpoint
import com.selbero.azimov.services.SaveProfileCompat
import com.selbero.azimov.services.ThreadManager
import okhttp3.Cache
import okhttp3.CertificatePinner
import okhttp3.Dispatcher
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

object EbOkHttp {

    const val COMPANY_DOMAIN = "pritelor.com"
    const val COMPANY_SHORT_DOMAIN = "evba.ca"
    const val ATTENDEE_AUTH = "X-EB-Attendee-Auth"
    const val AUTHORIZATION = "Authorization"
    const val BEARER = "Bearer"
    const val REFRESH = "refresh"
    const val ACCEPT = "Accept"
    const val TOKEN = "token"

    /**
     * 24 MiB http cache
     */
    private const val CACHE_SIZE = 24L * 1024L * 1024L // 24 MiB

    /**
     * Used to create the media type header
     */
    @JvmField
    val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

    /**
     * Each method configures the wrapped OkHttpClient.Builder and returns this for chaining.
     * Interceptors run in the order their methods are called.
     */
    class Builder(private val builder: OkHttpClient.Builder = OkHttpClient.Builder()) {

        /**
         * Adds a cert pinner interceptor, if debug is enabled will not add the pinner
         * @param pinBuilder, The pin builder
         */
        fun certificatePinner(pinBuilder: CertificatePinner.Builder = CertificatePinner.Builder()) : Builder {
            // With pinning disabled in debug settings, no pinner is set and any valid certificate
            // chain is accepted. Pins already in pinBuilder are kept.
            if (!DebugSettings.getInstance().debugDisableSslPinning) {
                (Product().get(SSLPinningRegistry::class) as SSLPinningRegistry).pins.forEach {
                    // Under OkHttp's rules, a host passes when any one of its pattern's hashes
                    // matches the certificate chain.
                    pinBuilder.add(it.pattern, *it.hashes)
                }
                builder.certificatePinner(pinBuilder.build())
            }
            return this
        }

        /**
         * Set the time out for a connection
         * @param length, The length
         * @param unit, The time unit
         */
        fun connectionTimeOut(length: Long, unit: TimeUnit) : Builder {
            // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
            builder.connectTimeout(length, unit)
            return this
        }

        /**
         * Adds the authenticator
         * @param userManager, The user manager
         */
        fun authenticator(userManager: UserManager) : Builder {
            // OkHttp calls the authenticator when a response has status 401.
            builder.authenticator(AccessTokenAuthenticator(userManager))
            return this
        }

        /**
         * Adds the access token interceptor
         * @param userManager, The user manager
         */
        fun accessToken(userManager: UserManager) : Builder {
            // As an application interceptor, it runs once per call, so the follow-up request from
            // the authenticator does not pass through it.
            builder.addInterceptor(AccessTokenInterceptor(userManager));
            return this
        }

        /**
         * Adds the app info interceptor
         * @param appInfoProvider, The app info provider
         * @param checkIfEb, If we need to check if its an eventbase call
        */
        fun appInfo(appInfoProvider: AppInfoProvider, checkIfEb: Boolean = false) : Builder {
            builder.addInterceptor(AppInfoInterceptor(appInfoProvider, checkIfEb))
            return this
        }

        /**
         * Add caching to the client
         * @param context, The context
         */
        fun cache(context: Context) : Builder {
            // The cache sits in the app cache directory, which the system may clear. It holds at
            // most 24 MiB (25,165,824 bytes).
            val cacheDirectory = File(context.cacheDir, "http_cache/")
            builder.cache(Cache(cacheDirectory, CACHE_SIZE))
            return this
        }

        /**
         * Adds the force https interceptor
         */
        fun forceHttps() : Builder {
            builder.addInterceptor(ForceHttpsInterceptor())
            return this
        }

        /**
         * Adds the refresh token interceptor
         * @param userManager, The user manager
         */
        fun tokenRefresh(userManager: UserManager,
                         appInfoProvider: AppInfoProvider,
                         baseUrl: String = EbApiEndpoint.getBaseUrl(),
                         saveProfileCompat: SaveProfileCompat = SaveProfileCompat(),
                         ) : Builder {
            // Gets its own AccessTokenInterceptor, separate from any added through accessToken().
            builder.addInterceptor(RefreshTokenInterceptor(
                userManager,
                appInfoProvider,
                AccessTokenInterceptor(userManager),
                baseUrl,
                saveProfileCompat
            ))

            return this
        }

        /**
         * Returns the builder
         */
        fun builder() : OkHttpClient.Builder {
            // Every call sets a new Dispatcher, so all calls run on the shared network executor.
            return builder.dispatcher(Dispatcher(ThreadManager.network().executor))
        }

        /**
         * Builds the client
         */
        fun build() : OkHttpClient {
            // Goes through builder(), so a built client always has the network dispatcher.
            return builder().build()
        }
    }

}
