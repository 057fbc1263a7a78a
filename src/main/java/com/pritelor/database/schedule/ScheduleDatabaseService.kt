/*
 * Asks a schedule update endpoint whether a newer database exists for a group, and turns the reply
 * into an UpdateRequest. checkForUpdate calls the lazily built Retrofit Service and then
 * dispatches on the reply's type field to either the full-download builder or the diff builder.
 * Each builder parses the version string and wraps the content URL in an OkHttp Request. Failed
 * replies are decoded from the error body using the same ScheduleUpdateResponse shape, and every
 * failure path ends in HttpDatabaseUpdateError.
 */
package com.pritelor.database.schedule

import com.pritelor.database.data.Database
import com.pritelor.database.data.DatabaseService
import com.pritelor.database.error.HttpDatabaseUpdateError
import com.pritelor.database.error.InvalidVersionDatabaseUpdateError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import java.util.Locale

import kotlin.io.readText

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

class ScheduleDatabaseService(
    private val baseUrl: String,
    okHttpClient: OkHttpClient
) : DatabaseService(okHttpClient) {
    interface Service {
        @GET("v1/admin/product/database/get-updates/")
        suspend fun databaseGetUpdates(@Query("pid") eventCode: String, @Query("version") version: String?): Response<ScheduleUpdateResponse>
    }

    /**
     * Success and error bodies share this shape. Fields missing from the JSON take these defaults,
     * so an absent type reads as "nochange" and an absent size reads as 0.
     */
    @JsonClass(generateAdapter = true)
    data class ScheduleUpdateResponse(
        val msg: String?,
        val version: String = "0.0",
        val status: String? = null,
        val type: String = "nochange",
        val content: String? = null,
        val size: Long = 0,
        @Json(name = "error_code")
        val errorCode: Int? = null
    )

    override suspend fun checkForUpdate(group: String, version: Database.Version?): UpdateRequest {
        /**
         * A null version is allowed and is sent without a version parameter, because Retrofit
         * leaves out null query values.
         */
        if (version != null && version !is ScheduleDbVersion) {
            throw InvalidVersionDatabaseUpdateError("Invalid version type")
        }

        val localVersion = version as? ScheduleDbVersion
        /**
         * For group "math" and device language "en", the pid sent is "math_en".
         */
        val groupAndLanguage = "${group}_${Locale.getDefault().language}"

        val response = api.databaseGetUpdates(groupAndLanguage, localVersion?.toString())
        val body = response.body()
        val errorBody = response.errorBody()

        if (response.isSuccessful && body != null) {
            // Any other type, including the default "nochange", means no update.
            return when (body.type) {
                "sqlite" -> buildFullUpdateRequest(body, response)
                "changelist" -> buildDiffRequest(body, response)
                else -> UpdateRequest.NoChange
            }
        } else if (errorBody != null) {
            // Malformed JSON throws Moshi's exception from here. An error body that is the JSON
            // literal null decodes to null and falls through to the generic error below.
            val errorResponse = parseResponseError(errorBody)
            if (errorResponse != null) {
                throw HttpDatabaseUpdateError(errorResponse.errorCode ?: response.code(), errorResponse.msg)
            }
        }

        /**
         * Reached for a successful reply with no body, or for an error body that is missing or
         * decoded to null. The server's error_code takes precedence over the HTTP status when
         * present.
         */
        throw HttpDatabaseUpdateError(body?.errorCode ?: response.code(), body?.msg)
    }

    private fun parseResponseError(errorBody: ResponseBody?): ScheduleUpdateResponse? {
        if (errorBody != null) {
            val moshi = Moshi.Builder().build()
            val scheduleAdapter = moshi.adapter(ScheduleUpdateResponse::class.java)
            // readText consumes the error body stream, so it can be read only once per response.
            return scheduleAdapter.fromJson(errorBody.charStream().readText())
        }
        return null
    }

    private fun buildFullUpdateRequest(body: ScheduleUpdateResponse, response: Response<ScheduleUpdateResponse>): UpdateRequest {
        if (body.content != null) {
            val url = body.content.toHttpUrlOrNull()
            if (url != null) {
                // The version goes through Double, so "3.0" and "3" both give 3, "3.7" truncates
                // to 3, and a non-number throws.
                val version = body.version.toDoubleOrNull()?.toLong()
                    ?: throw HttpDatabaseUpdateError(body.errorCode ?: response.code(), "Invalid version")

                val request = Request.Builder().url(url).build()
                return UpdateRequest.Full(ScheduleDbVersion(version), body.size, request)
            }
        }

        throw HttpDatabaseUpdateError(body.errorCode ?: response.code(), "Invalid content url")
    }

    private fun buildDiffRequest(body: ScheduleUpdateResponse, response: Response<ScheduleUpdateResponse>): UpdateRequest {
        if (body.content != null) {
            val url = body.content.toHttpUrlOrNull()
            if (url != null) {
                val request = Request.Builder().url(url).build()

                // A diff version has the form "from-to". "12-15" gives 15. "15" has one part and
                // throws. "1-2-3" leaves "2-3", which fails toLongOrNull and throws.
                val split = body.version.split("-", limit = 2)
                if (split.size != 2) {
                    throw HttpDatabaseUpdateError(response.code(), response.message())
                }
                val version: Long = split[1].toLongOrNull() ?: throw HttpDatabaseUpdateError(response.code(), response.message())

                return UpdateRequest.Diff(ScheduleDbVersion(version), body.size, request)
            }
        }

        throw HttpDatabaseUpdateError(response.code(), response.message())
    }

    /**
     * Built on the first checkForUpdate call. Retrofit requires baseUrl to end in a slash, and the
     * relative path in Service resolves against it.
     */
    private val api: Service by lazy {
        Retrofit
            .Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create()).build()
            .create(Service::class.java)
    }
}
