package com.pritelor.analytics2.data

/**
 * The analytics group of the user (the app's cluster group) and its traits
 */
class Group(val id: String, val traits: Map<String, Any>)
