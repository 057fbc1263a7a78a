package com.pritelor.auth.view.theme

import android.graphics.drawable.GradientDrawable
import android.net.Uri
import com.pritelor.auth.domain.model.LoginV2SupportLink
import com.pritelor.ui.theming.view.ImageTheme

/**
 * The look of the login screen
 */
interface LoginScreenTheme {
    fun headerText(): String
    fun headerTextColor(): Int
    fun headerLogo(): ImageTheme?

    fun backgroundGradientAngle(): GradientDrawable.Orientation
    fun backgroundGradientStartColor(): Int
    fun backgroundGradientEndColor(): Int
    fun backgroundVideo(): Uri?
    fun backgroundImage(): ImageTheme?

    fun inputTextColor(): Int
    fun inputHintTextColor(): Int
    fun emailInputHintText(): String
    fun usernameInputHintText(): String
    fun passwordInputHintText(): String

    fun buttonColor(): Int
    fun buttonTextColor(): Int
    fun loginWithMagicLinkButtonText(): String
    fun loginWithPasswordButtonText(): String
    fun switchToPasswordButtonText(): String

    fun supportingLinks(): List<LoginV2SupportLink>

    fun sponsorHeaderText(): String
    fun sponsorHeaderTextColor(): Int
    fun sponsorLogos(): List<ImageTheme>
}
