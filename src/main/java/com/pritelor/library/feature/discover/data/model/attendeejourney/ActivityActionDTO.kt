/*
 * Carries an activity action's title and link, both optional and null by default.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

data class ActivityActionDTO(
  val title: String? = null,
  val link: String? = null,
)
