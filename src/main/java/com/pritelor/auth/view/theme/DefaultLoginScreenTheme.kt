package com.pritelor.auth.view.theme

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import com.pritelor.auth.config.LoginSemantics
import com.pritelor.auth.domain.model.LoginV2SupportLink
import com.pritelor.ui.theming.data.model.ThemeKey
import com.pritelor.ui.theming.view.ImageTheme
import com.pritelor.ui.theming.view.ViewTheme
import com.selbero.azimov.R

/**
 * The login screen theme of the "loginscreen" feature theme: colors, images and the supporting
 * links from the theme (or the app resources), texts from the login semantics.
 */
class DefaultLoginScreenTheme(private val context: Context, private val viewTheme: ViewTheme) : LoginScreenTheme {

    override fun headerText(): String = LoginSemantics.loginHeaderTitle()
    override fun headerTextColor(): Int = color(R.color.loginscreen_navbar_label_color)
    override fun headerLogo(): ImageTheme? = viewTheme.getImage(context, key("logo", "image"))

    /**
     * The angle of the gradient, in degrees (a multiple of 45; 0 is left to right, 90 bottom to top)
     */
    override fun backgroundGradientAngle(): GradientDrawable.Orientation =
        when (Math.floorMod(viewTheme.getInteger(context, R.integer.loginscreen_gradient_gradient_angle), 360) / 45) {
            1 -> GradientDrawable.Orientation.BL_TR
            2 -> GradientDrawable.Orientation.BOTTOM_TOP
            3 -> GradientDrawable.Orientation.BR_TL
            4 -> GradientDrawable.Orientation.RIGHT_LEFT
            5 -> GradientDrawable.Orientation.TR_BL
            6 -> GradientDrawable.Orientation.TOP_BOTTOM
            7 -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }

    override fun backgroundGradientStartColor(): Int = color(R.color.loginscreen_gradient_gradient_startcolor)
    override fun backgroundGradientEndColor(): Int = color(R.color.loginscreen_gradient_gradient_endcolor)
    override fun backgroundVideo(): Uri? = viewTheme.getVideoUri(context, key("background", "video"))
    override fun backgroundImage(): ImageTheme? = viewTheme.getImage(context, key("background", "image"))

    override fun inputTextColor(): Int = color(R.color.loginscreen_emailplaceholder_textbox_color)
    override fun inputHintTextColor(): Int = color(R.color.loginscreen_emailplaceholder_textbox_hintcolor)
    override fun emailInputHintText(): String = viewTheme.getString(context, R.string.loginscreen_emailplaceholder_textbox_text)
    override fun usernameInputHintText(): String = LoginSemantics.loginUsernameInputHeader()
    override fun passwordInputHintText(): String = LoginSemantics.loginPasswordInputHeader()

    override fun buttonColor(): Int = color(R.color.loginscreen_loginbutton_button_buttoncolor)
    override fun buttonTextColor(): Int = color(R.color.loginscreen_loginbutton_button_color)
    override fun loginWithMagicLinkButtonText(): String = LoginSemantics.loginMagicLinkButtonText()
    override fun loginWithPasswordButtonText(): String = LoginSemantics.loginUsernameButtonText()
    override fun switchToPasswordButtonText(): String = LoginSemantics.loginSwitchToPasswordButtonText()

    /**
     * The links that have a URL
     */
    override fun supportingLinks(): List<LoginV2SupportLink> = listOf(
        R.string.loginscreen_supportingLink1_url_label to R.string.loginscreen_supportingLink1_url_url,
        R.string.loginscreen_supportingLink2_url_label to R.string.loginscreen_supportingLink2_url_url,
        R.string.loginscreen_supportingLink3_url_label to R.string.loginscreen_supportingLink3_url_url
    ).map { (label, url) ->
        LoginV2SupportLink(viewTheme.getString(context, label).ifBlank { null }, viewTheme.getString(context, url))
    }.filter { it.url.isNotBlank() }

    override fun sponsorHeaderText(): String = LoginSemantics.loginSponsorTitle()
    override fun sponsorHeaderTextColor(): Int = color(R.color.loginscreen_sponsortext_label_color)
    override fun sponsorLogos(): List<ImageTheme> =
        (1..3).mapNotNull { viewTheme.getImage(context, key("sponsor$it", "image")) }

    private fun color(resId: Int): Int = viewTheme.getColor(context, resId)

    private fun key(item: String, type: String) = ThemeKey(FEATURE, item, type, "url")

    companion object {
        private const val FEATURE = "loginscreen"
    }
}
