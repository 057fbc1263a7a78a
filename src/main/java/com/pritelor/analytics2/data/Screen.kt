package com.pritelor.analytics2.data

/**
 * A screen view, as the analytics services receive it
 */
class Screen(
    val category: String?,
    val name: String,
    val title: String?,
    val path: String,
    val traits: Map<String, Any>
)
