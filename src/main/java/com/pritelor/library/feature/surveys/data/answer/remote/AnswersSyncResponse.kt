/*
 * Models the JSON body that the surveys answers endpoint returns for both fetching and submitting
 * answers, mapped by Gson through the SerializedName keys. A message and an optional error code
 * wrap an optional data block. That block carries the data version and the surveys, and each
 * survey has its submitted flag, linked objects and answered questions.
 */
package com.pritelor.library.feature.surveys.data.answer.remote

import com.pritelor.library.feature.surveys.data.answer.Answer
import com.google.gson.annotations.SerializedName

/**
 * The data field is nullable, and EbAnswerRemoteDataSource turns a missing data block into an
 * Error result instead of failing the stream.
 */
internal data class AnswersSyncResponse(
        @SerializedName("msg")
        val msg: String,
        @SerializedName("error_code")
        val errorCode: String? = null,
        @SerializedName("data")
        val data: Data?
) {

    data class Data(
            @SerializedName("data_version")
            val dataVersion: String?,
            @SerializedName("surveys")
            val surveys: List<Survey>
    ) {

        /**
         * The questions field holds Answer values of mixed subtypes, which the Gson in
         * EbAnswerRemoteDataSource reads through the AnswerJsonTypeAdapter registered for the
         * whole Answer type hierarchy.
         */
        data class Survey(
                @SerializedName("id")
                val id: String,
                @SerializedName("is_submitted")
                val submitted: Boolean,
                @SerializedName("links")
                val links: List<Link>,
                @SerializedName("questions")
                val questions: List<Answer<*>>
        ) {

            data class Link(
                    @SerializedName("object_id")
                    val id: String,
                    @SerializedName("object_type")
                    val type: String
            )
        }
    }
}
