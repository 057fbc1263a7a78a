/*
 * Enumerates four activity status values: completed, skipped, incomplete and unknown.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

enum class ActivityStatusDTO { COMPLETED, SKIPPED, INCOMPLETE, UNKNOWN }
