package com.pritelor.library.feature.discover.domain

/**
 * Where a recommendations container takes its recommendations from (the container's `source`)
 */
enum class SourceType {
    DEFAULT,
    PROXY
}
