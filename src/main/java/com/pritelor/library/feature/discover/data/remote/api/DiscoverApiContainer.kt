package com.pritelor.library.feature.discover.data.remote.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiscoverApiContainer(
  val id: String,
  val type: String,
  @Json(name = "sort_order") val sortOrder: Int,
  val title: String,
  val subtitle: String?,
  @Json(name = "bg_color") val bgColor: String?,
  @Json(name = "max_visible_count") val maxVisibleCount: Int?,
  @Json(name = "obj_type") val objType: String?,
  @Json(name = "sub_type") val subType: String?,
  @Json(name = "detail_display_types") val detailDisplayTypes: String?,
  val source: String?,
  val timeframe: String?,
  val action: DiscoverApiAction?,
  val image: DiscoverApiImage?,
  @Json(name = "list_id") val listId: String?,
  @Json(name = "dark_overlay") val darkOverlay: Boolean?,
  @Json(name = "links") val quickLinks: List<DiscoverApiQuickLink>?,
  @Json(name = "layout_type") val layoutType: String?,
  @Json(name = "image_layout") val imageLayout: String?,
  @Json(name = "with_image") val withImage: Boolean?,
)
