package com.pritelor.actions.api

/**
 * The size an action is shown in
 */
enum class ActionViewStyle {
    Icon,
    Small,
    Large,
}
