/*
 * Asks the attendee-list endpoint whether the locally held attendee database needs updating and
 * turns the reply into an UpdateRequest for downloading it. checkForUpdate sends the current
 * version, the device language and the account's access token, then sorts the returned content URL
 * into a full SQLite download, a diff, or no change. Each builder wraps that URL in an OkHttp
 * request carrying the same auth header. getPassword derives the database password from a response
 * header.
 */
package com.pritelor.database.attendee

import android.content.Context
import com.pritelor.core.model.Product
import com.pritelor.core.user.UserManager
import com.pritelor.core.user.currentEventBaseAccount
import com.pritelor.database.data.Database
import com.pritelor.database.data.DatabaseService
import com.pritelor.database.error.HttpDatabaseUpdateError
import com.pritelor.database.error.InvalidVersionDatabaseUpdateError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.selbero.azimov.util.MathUtil
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

class AttendeeDatabaseService(
    private val context: Context,
    private val userManager: UserManager,
    private val baseUrl: String,
    okHttpClient: OkHttpClient
): DatabaseService(okHttpClient) {

    /**
     * Built on first use from the same OkHttpClient handed to DatabaseService, so constructing the
     * service does no Retrofit setup.
     */
    private val api by lazy {
        Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(Service::class.java)
    }

    interface Service {
        /**
         * Retrofit leaves a null version out of the query, so a device holding no database asks
         * without one.
         */
        @GET("v1/attendee-list/get-updates")
        suspend fun databaseGetUpdates(@Query("version") dataVersion: String?,
                                       @Query("lang") lang: String,
                                       @Header("X-EB-Attendee-Auth") token: String): Response<AttendeeUpdateResponse>
    }

    /**
     * Get update info.
     *
     * If an update is required, this method returns a [UpdateRequest] instance which can be used to download the update database.
     *
     * @param group unused for the attendee database.
     * @param version the version of the currently held database.
     */
    override suspend fun checkForUpdate(group: String, version: Database.Version?): UpdateRequest {
        // A null version is allowed, meaning no database is held yet; any other Database.Version
        // type is rejected before a network call.
        if (version != null && version !is AttendeeDbVersion) {
            throw InvalidVersionDatabaseUpdateError("Invalid version type")
        }
        val attendeeDbVersion = version as? AttendeeDbVersion

        val response = this.api.databaseGetUpdates(attendeeDbVersion?.toString(), Locale.getDefault().language, "Bearer ${this.userManager.currentEventBaseAccount()?.accessToken}")

        val body = response.body()

        // Both a 2xx status and a parsed body are needed, otherwise control falls through to the
        // error below.
        if (response.isSuccessful && body != null) {
            val url = body.content?.toHttpUrlOrNull()
            // A path segment exactly equal to "sqlite" wins over "diff" because it is tested
            // first; a missing or unparseable URL, or one with neither segment, means no change.
            return when {
                url == null -> { UpdateRequest.NoChange }
                url.pathSegments.contains("sqlite") -> {
                    this.buildFullUpdateRequest(body, response)
                }
                url.pathSegments.contains("diff") -> {
                    this.buildChangeListRequest(body, response)
                }
                else -> { UpdateRequest.NoChange }
            }
        }

        // The body's error_code is preferred over the HTTP status, so a reply with error_code 42
        // and status 500 reports 42.
        throw HttpDatabaseUpdateError(body?.errorCode ?: response.code(), body?.msg)
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    override fun getPassword(response: okhttp3.Response): String? {
        val info = response.headers["X-Db-Info"] ?: return null

        // Only the text between the first and any second ":::" feeds the HMAC.
        val token = info.split(":::")[1]

        return MathUtil.hmac(Product.getInstance().attendeeDbKey, token, "HmacSHA256")
    }

    /**
     * size becomes -1 only when the reply had an explicit null size, because an absent size
     * already defaults to 0 in AttendeeUpdateResponse.
     */
    private fun buildFullUpdateRequest(body: AttendeeUpdateResponse, response: Response<AttendeeUpdateResponse>): UpdateRequest {
        val httpUrl = body.content?.toHttpUrlOrNull() ?: throw HttpDatabaseUpdateError(body.errorCode ?: response.code(), "Invalid content url")
        val dataVersion = AttendeeDbVersion.fromString(body.version) ?: throw HttpDatabaseUpdateError(body.errorCode ?: response.code(), "Invalid version")
        // The download repeats the attendee auth header, so the file fetch uses the same token as
        // the update check.
        val request = Request.Builder().url(httpUrl).header("X-EB-Attendee-Auth", "Bearer ${this.userManager.currentEventBaseAccount()?.accessToken}").build()
        return UpdateRequest.Full(dataVersion, body.size ?: -1L, request)
    }

    @Throws(HttpDatabaseUpdateError::class)
    private fun buildChangeListRequest(body: AttendeeUpdateResponse, response: Response<AttendeeUpdateResponse>): UpdateRequest {
        // Unlike the full path, failures here report the HTTP status and message rather than the
        // body's error_code.
        val httpUrl = body.content?.toHttpUrlOrNull() ?: throw HttpDatabaseUpdateError(response.code(), response.message())

        val dataVersion = AttendeeDbVersion.fromString(body.version) ?: throw HttpDatabaseUpdateError(response.code(), response.message())

        val request = Request.Builder().url(httpUrl).header("X-EB-Attendee-Auth", "Bearer ${this.userManager.currentEventBaseAccount()?.accessToken}").build()

        return UpdateRequest.Diff(dataVersion, body.size ?: -1L, request)
    }

    /**
     * msg has no default and is null when absent; the other properties take these defaults only
     * when their key is missing from the JSON.
     */
    @JsonClass(generateAdapter = true)
    data class AttendeeUpdateResponse (
        val msg: String?,
        val version: String? = null,
        val content: String? = null,
        val size: Long? = 0,
        @Json(name = "schema_version") val schemaVersion: String? = null,
        @Json(name = "error_code") val errorCode: Int? = null
    )
}
