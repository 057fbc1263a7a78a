package com.pritelor.auth.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.auth.AuthAppComponent
import com.pritelor.auth.view.intent.MviLoginIntent
import com.pritelor.auth.view.state.LoginViewScreen
import com.pritelor.core.model.AppInfo
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.ui.theming.ThemingComponent
import com.pritelor.ui.theming.view.ImageTheme
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

// The components of the login dialog, from the product

internal fun createAuthAppComponent(): AuthAppComponent =
    Product.getInstance().getAppComponent(AuthAppComponent::class.java)

internal fun createAppInfoProvider(): AppInfoProvider =
    Product.getInstance().getAppComponent(AppInfoProvider::class.java)

internal fun createAnalyticsComponent(): AnalyticsComponent =
    Product.getInstance().getAppComponent(AnalyticsComponent::class.java)

internal fun createThemeComponent(): ThemingComponent =
    Product.getInstance().getAppComponent(ThemingComponent::class.java)

// The intents of the login dialog's inputs

/** A click on "sign in with a password" */
internal fun toUpdateInputView(click: Any) = MviLoginIntent.UpdateInputView(LoginViewScreen.UsernamePassword)

internal fun toValidatePasswordlessLoginEmail(text: CharSequence) =
    MviLoginIntent.ValidatePasswordlessLoginEmail(text.toString().trim())

internal fun toValidateUsername(text: CharSequence) = MviLoginIntent.ValidateUsername(text.toString().trim())

internal fun toValidatePassword(text: CharSequence) = MviLoginIntent.ValidatePassword(text.toString())

/**
 * @return the title of the selected event, an empty string if there is none
 */
internal fun eventNameOf(appInfo: AppInfo): String = appInfo.event?.title.orEmpty()

internal fun isValidEventName(name: String): Boolean = name.isNotBlank()

// The sponsor logos of the login screen theme

internal val List<ImageTheme>.firstSponsorLogo: ImageTheme? get() = getOrNull(0)
internal val List<ImageTheme>.secondSponsorLogo: ImageTheme? get() = getOrNull(1)
internal val List<ImageTheme>.thirdSponsorLogo: ImageTheme? get() = getOrNull(2)

/**
 * Fades the view out, then makes it invisible
 */
internal suspend fun View.hideWithAnimation(duration: Long) {
    animateAlpha(0f, duration)
    visibility = View.INVISIBLE
}

/**
 * Makes the view visible and fades it in
 */
internal suspend fun View.showWithAnimation(duration: Long) {
    alpha = 0f
    visibility = View.VISIBLE
    animateAlpha(1f, duration)
}

private suspend fun View.animateAlpha(alpha: Float, duration: Long) = suspendCancellableCoroutine<Unit> { continuation ->
    animate().alpha(alpha).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            if (continuation.isActive) continuation.resume(Unit)
        }
    })
}
