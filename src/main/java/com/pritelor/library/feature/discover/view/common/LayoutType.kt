package com.pritelor.library.feature.discover.view.common

// Define different types of layout
enum class LayoutType {
	/**
	 * With only two values, a when on this enum must handle both.
	 */
	COMPACT,
	LARGE
}
