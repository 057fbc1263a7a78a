/*
 * Supplies the login screen's display text as static getters on a companion object, each passing a
 * SEMANTICS_ settings key and a string resource id to Settings.requireString. Nothing is cached
 * here, so every call goes back to Settings and a changed setting shows up on the next call. The
 * getters fall into groups for the main login form, the magic link flow, and toast or validation
 * messages.
 */
package com.pritelor.auth.config

import com.selbero.azimov.R
import com.selbero.azimov.Settings

/**
 * Holds semantic configuration settings (display text)
 */
class LoginSemantics {
    /**
     * Companion members let screens call LoginSemantics.loginHeaderTitle() without an instance;
     * the class itself holds no state.
     */
    companion object {

        fun loginHeaderTitle(): String =
                Settings.requireString("SEMANTICS_login_header_title", R.string.loginscreen_navbar_label_text)

        fun loginDefaultEventName(): String =
                Settings.requireString("SEMANTICS_login_header_title", R.string.default_header_event_name)

        fun loginSponsorTitle(): String =
                Settings.requireString("SEMANTICS_login_sponsors_header_title", R.string.loginscreen_sponsortext_label_text)

        fun loginUsernameInputHeader(): String =
                Settings.requireString("SEMANTICS_login_username_input_header", R.string.loginscreen_usernameplaceholder_textbox_text)

        fun loginPasswordInputHeader(): String =
                Settings.requireString("SEMANTICS_login_password_input_header", R.string.loginscreen_passwordplaceholder_textbox_text)

        /**
         * This getter does not check whether magic link login is enabled, so callers decide when
         * to show the button.
         */
        fun loginMagicLinkButtonText(): String =
                Settings.requireString("SEMANTICS_login_magic_link_button_text", R.string.loginscreen_magiclinkbutton_button_text)

        fun loginUsernameButtonText(): String =
                Settings.requireString("SEMANTICS_login_password_button_text", R.string.loginscreen_loginbutton_button_text)

        fun loginSwitchToPasswordButtonText(): String =
                Settings.requireString("SEMANTICS_login_switch_to_password_button_text", R.string.loginscreen_switchtopassword_label_text)

        fun loginForgotPasswordButtonText(): String =
                Settings.requireString("SEMANTICS_login_forgot_password_button_text", R.string.loginscreen_forgotpassword_label_text)

        /**
         * Start - Magic Link Login section
         */

        fun loginMagicLinkEmailSent(): String =
                Settings.requireString("SEMANTICS_login_magic_link_sent_text", R.string.login_magic_link_sent_text)

        /**
         * Text for the button offered when a magic link email has not arrived.
         */
        fun loginEmailNotReceivedButtonText(): String =
                Settings.requireString("SEMANTICS_login_email_not_received_button_text", R.string.login_email_not_received_button_text)

        /**
         * End - Magic Link Login section
         */

        /**
         * Start - Login validation messages
         */

        fun loginToastEmailSuccessfullySent(): String =
                Settings.requireString("SEMANTICS_login_toast_email_successfully_sent", R.string.login_toast_email_successfully_sent)

        fun loginToastEmailSuccessfullyResent(): String =
                Settings.requireString("SEMANTICS_login_toast_email_successfully_sent", R.string.login_toast_email_successfully_resent)

        /**
         * No validation happens in these getters; they only return the message text for each
         * failed check.
         */
        fun loginValidationEmptyEmail(): String =
                Settings.requireString("SEMANTICS_login_validation_empty_email", R.string.login_validation_empty_email)

        /**
         * Kept apart from the empty-email message so an address that is present but malformed can
         * get different wording.
         */
        fun loginValidationInvalidEmail(): String =
                Settings.requireString("SEMANTICS_login_validation_invalid_email", R.string.login_validation_invalid_email)

        fun loginValidationEmptyUsername(): String =
                Settings.requireString("SEMANTICS_login_validation_empty_username", R.string.login_validation_empty_username)

        fun loginValidationEmptyPassword(): String =
                Settings.requireString("SEMANTICS_login_validation_empty_password", R.string.login_validation_empty_password)

        /**
         * End - Login validation messages
         **/
    }
}
