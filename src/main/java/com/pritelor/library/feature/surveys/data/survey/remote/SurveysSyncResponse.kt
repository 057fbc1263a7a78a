/*
 * Describes the JSON reply of a survey sync as Gson-mapped data classes: a message, an optional
 * error code and optional Data holding a version string and the surveys. Each survey nests its
 * question items and its links, and each of these carries its own is_deleted flag. JSON keys are
 * bound through SerializedName, so Kotlin property names can change freely but the key strings
 * must match the server.
 */
package com.pritelor.library.feature.surveys.data.survey.remote

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class SurveysSyncResponse(
    @SerializedName("msg") val msg: String,
    @SerializedName("data") val data: Data?,
    @SerializedName("error_code") val errorCode: String? = null
) {
    data class Data(
        @SerializedName("data_version") val dataVersion: String?,
        @SerializedName("surveys") val surveys: List<Survey>
    ) {
        data class Survey(
            @SerializedName("id") val id: String,
            @SerializedName("name") val name: String,
            @SerializedName("type") val type: String,
            @SerializedName("external_id") val externalId: String?,
            @SerializedName("is_deleted") val isDeleted: Boolean,
            @SerializedName("is_visible") val isVisible: Boolean,
            @SerializedName("link_type") val linkType: String,
            @SerializedName("link_parent") val linkParent: String?,
            @SerializedName("items") val items: List<Item>,
            @SerializedName("links") val links: List<Link>
        ) {
            data class Item(
                @SerializedName("id") val id: String,
                @SerializedName("text") val text: String,
                @SerializedName("type") val type: String,
                @SerializedName("question_type") val questionType: String? = null,
                @SerializedName("is_required") val isRequired: Boolean,
                @SerializedName("is_deleted") val isDeleted: Boolean,
                @SerializedName("external_id") val externalId: String? = null,
                @SerializedName("options") val options: JsonArray? = null,
                @SerializedName("parameters") val parameters: JsonObject? = null
            )

            /**
             * Ties its survey to another object, found by object_id and object_type.
             */
            data class Link(
                @SerializedName("id") val id: String,
                @SerializedName("object_id") val objectId: String,
                @SerializedName("object_type") val objectType: String,
                @SerializedName("is_deleted") val isDeleted: Boolean
            )
        }
    }
}
