/*
 * Shows a full-screen login dialog that switches between a loading view, a recaptcha web page, a
 * magic-link email form, a username and password form, and an email-sent confirmation. Button
 * clicks and debounced text changes become MviLoginIntent values sent to the view model. View
 * states coming back through render are queued in an actor and drawn one at a time, so the
 * cross-fade animations of one state finish before the next state starts. A theme fetched once and
 * cached supplies colors, texts, background media, support links and sponsor logos. Window insets
 * move three guidelines so content clears the status bar and display cutout, and a user dismissal
 * outside an authentication attempt is reported as a cancel intent.
 */
package com.pritelor.auth.view

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.auth.AuthAppComponent
import com.pritelor.auth.config.LoginSemantics
import com.pritelor.auth.data.model.AuthConfig
import com.pritelor.auth.domain.model.LoginV2SupportLink
import com.pritelor.auth.view.intent.MviLoginIntent
import com.pritelor.auth.view.model.DefaultMviLoginViewModel
import com.pritelor.auth.view.model.MviLoginViewModel
import com.pritelor.auth.view.state.LoginViewScreen
import com.pritelor.auth.view.state.LoginViewState
import com.pritelor.auth.view.state.PartialLoginViewState
import com.pritelor.auth.view.state.TextInputState
import com.pritelor.auth.view.theme.DefaultLoginScreenTheme
import com.pritelor.auth.view.theme.LoginScreenTheme
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.mvi.model.MviViewModel
import com.pritelor.mvi.view.MviDialogFragment
import com.pritelor.ui.CenterCropVideoPlayer
import com.pritelor.ui.theming.setButtonTint
import com.pritelor.ui.theming.setHintTextColor
import com.pritelor.ui.theming.ThemingComponent
import com.pritelor.ui.theming.view.BuildViewTheme
import com.pritelor.ui.theming.view.ImageTheme
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.selbero.azimov.R
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.Util
import com.selbero.azimov.util.alert.AlertUtil
import com.selbero.azimov.util.alert.IAlertBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

/**
 * The main login dialog. This can present all of the various [LoginViewScreen]s based on the view's
 * state.
 */
open class LoginV2DialogFragment : MviDialogFragment<MviLoginViewModel, MviLoginIntent, LoginViewState, PartialLoginViewState>(), LoginView {

    /**
     * The view fields below are bound in onViewCreated. They are lateinit, so reading any of them
     * before that call throws.
     */
    private lateinit var rootView: ConstraintLayout
    private lateinit var loadingContainer: FrameLayout
    private lateinit var webviewContainer: FrameLayout
    private lateinit var logoContainer: ConstraintLayout
    private lateinit var inputContainer: FrameLayout
    private lateinit var sponsorContainer: ConstraintLayout
    private lateinit var magicLinkContainer: ConstraintLayout
    private lateinit var usernamePasswordContainer: ConstraintLayout
    private lateinit var emailSentContainer: ConstraintLayout
    private lateinit var inputLoadingContainer: FrameLayout

    /**
     * Loads the challenge page in showWebview. JavaScript is switched on for it in onViewCreated.
     */
    private lateinit var recaptchaWebView: WebView

    private lateinit var backgroundVideo: CenterCropVideoPlayer
    private lateinit var backgroundImage: ImageView
    private lateinit var loginLogo: ImageView
    private lateinit var loginHeaderText: TextView
    private lateinit var sponsorsHeaderText: TextView

    private lateinit var signInButton: Button
    private lateinit var requestMagicLinkButton: Button
    private lateinit var loginButton: Button
    private lateinit var didNotReceiveButton: Button
    private lateinit var supportLink1Button: Button
    private lateinit var supportLink2Button: Button
    private lateinit var supportLink3Button: Button

    private lateinit var tilPasswordlessUsername: TextInputLayout
    private lateinit var tilUsername: TextInputLayout
    private lateinit var tilPassword: TextInputLayout

    private lateinit var passwordlessUsernameInput: EditText
    private lateinit var usernameInput: EditText
    private lateinit var passwordInput: EditText

    private lateinit var userEmailAddressText: TextView
    private lateinit var emailSentText: TextView

    private lateinit var sponsorLogoContainer: ConstraintLayout
    private lateinit var sponsorLogoOneView: ImageView
    private lateinit var sponsorLogoTwoView: ImageView
    private lateinit var sponsorLogoThreeView: ImageView

    /**
     * Copied from every rendered state before the screen branch runs. showWebview reads its
     * recaptcha URI, so a render must have run before the webview is shown.
     */
    private lateinit var config: AuthConfig

    /**
     * Drawn at the end of the email field by renderEmailValidation. Their bounds are fixed in
     * onViewCreated.
     */
    private var validIcon: Drawable? = null
    private var warningIcon: Drawable? = null

    /**
     * Mirrors the latest rendered state. onDismiss sends UserCancelled only while this is false.
     */
    private var authenticationAttemptInProgress: Boolean = false

    /**
     * Run this taking in view state objects in FIFO ordering
     */
    private val renderActor: SendChannel<LoginViewState> = lifecycleScope.actor(capacity = Channel.UNLIMITED) {
        // The actor's channel is unlimited, so render's trySend never runs out of room. This loop
        // takes states in arrival order. Because renderAsync suspends until its awaited animations
        // complete, a state is never drawn while the previous one is still animating.
        for (viewState in channel) {
            renderAsync(viewState)
        }
    }

    /**
     * Built on first read from the lazy components below. A null event code from the app info is
     * replaced by an empty one.
     */
    override val viewModel: MviLoginViewModel by lazy {
        DefaultMviLoginViewModel(
            authAppComponent.provider,
            analyticsComponent.analyticsTrackUseCase,
            eventCode = appInfoProvider.getAppInfo().eventCode ?: ""
        )
    }

    /**
     * replay(1).autoConnect() subscribes to the resolver on the first subscriber and hands the
     * cached theme to later ones, such as a view recreated after a configuration change, without
     * fetching again. A resolver error yields a default BuildViewTheme instead of an error.
     */
    private val viewThemeObservable by lazy {
        themeComponent
            .themeResolver
            .getTheme(THEME_FEATURE_KEY)
            .onErrorReturnItem(BuildViewTheme())
            .replay(1)
            .autoConnect()
    }

    /**
     * These components are open and lazy, so a subclass can override them or their create
     * functions. Each one is built only when first read.
     */
    protected open val authAppComponent: AuthAppComponent by lazy {
        createAuthAppComponent()
    }

    protected open val appInfoProvider: AppInfoProvider by lazy {
        createAppInfoProvider()
    }

    protected open val analyticsComponent: AnalyticsComponent by lazy {
        createAnalyticsComponent()
    }

    protected open val themeComponent: ThemingComponent by lazy {
        createThemeComponent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps this fragment, its render actor and its view model across configuration changes.
        // onDestroyView checks this flag.
        retainInstance = true
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LoginScreen_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_login_v2, container)
    }

    /**
     * Runs on every view creation. It binds views, turns on edge-to-edge layout with inset
     * handling, and wires the intent and theme streams.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view.findViewById(R.id.root_view)
        loadingContainer = view.findViewById(R.id.loading_container)
        webviewContainer = view.findViewById(R.id.webview_container)
        logoContainer = view.findViewById(R.id.logo_container)
        inputContainer = view.findViewById(R.id.input_container)
        sponsorContainer = view.findViewById(R.id.sponsor_container)
        magicLinkContainer = view.findViewById(R.id.magic_link_container)
        usernamePasswordContainer = view.findViewById(R.id.username_password_container)
        emailSentContainer = view.findViewById(R.id.email_sent_container)
        inputLoadingContainer = view.findViewById(R.id.input_loading_container)
        sponsorLogoContainer = view.findViewById(R.id.sponsor_logo_container)

        recaptchaWebView = view.findViewById(R.id.webview_recaptcha)

        recaptchaWebView.settings.javaScriptEnabled = true

        backgroundVideo = view.findViewById(R.id.background_video)
        backgroundImage = view.findViewById(R.id.background_image)

        // Registers the video player as a lifecycle observer so it receives this fragment's
        // lifecycle events.
        lifecycle.addObserver(backgroundVideo)

        loginLogo = view.findViewById(R.id.login_logo)
        loginHeaderText = view.findViewById(R.id.login_header_text)
        sponsorsHeaderText = view.findViewById(R.id.sponsor_text)

        signInButton = view.findViewById(R.id.sign_in_button)
        requestMagicLinkButton = view.findViewById(R.id.request_magic_link_button)
        loginButton = view.findViewById(R.id.login_button)
        didNotReceiveButton = view.findViewById(R.id.did_not_receive_button)
        supportLink1Button = view.findViewById(R.id.support_link_1)
        supportLink2Button = view.findViewById(R.id.support_link_2)
        supportLink3Button = view.findViewById(R.id.support_link_3)

        tilPasswordlessUsername = view.findViewById(R.id.til_passwordless_username)
        tilUsername = view.findViewById(R.id.til_username)
        tilPassword = view.findViewById(R.id.til_password)

        // Adds the show and hide toggle to the password field. setTheming later tints its icon.
        tilPassword.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE

        passwordlessUsernameInput = view.findViewById(R.id.passwordless_username)
        usernameInput = view.findViewById(R.id.username)
        passwordInput = view.findViewById(R.id.password)

        val iconSize = VALIDATION_ICON_SIZE

        // setCompoundDrawablesRelative draws a drawable at its own bounds. Both icons therefore
        // get fixed square bounds of VALIDATION_ICON_SIZE pixels here; without them they would
        // have empty bounds.
        val iconBounds = Rect()
        iconBounds.set(0, 0, iconSize, iconSize)

        warningIcon = requireContext().getDrawable(R.drawable.validation_warning)
        warningIcon?.bounds = iconBounds

        validIcon = requireContext().getDrawable(R.drawable.validation_checkmark)
        validIcon?.bounds = iconBounds

        emailSentText = view.findViewById(R.id.email_sent_text)
        userEmailAddressText = view.findViewById(R.id.user_email_address)

        sponsorLogoOneView = view.findViewById(R.id.sponsor_logo_1)
        sponsorLogoTwoView = view.findViewById(R.id.sponsor_logo_2)
        sponsorLogoThreeView = view.findViewById(R.id.sponsor_logo_3)

        // The three forms start INVISIBLE rather than VISIBLE, so the first matching show call
        // passes its already-visible check and animates its form in.
        magicLinkContainer.visibility = View.INVISIBLE
        usernamePasswordContainer.visibility = View.INVISIBLE
        emailSentContainer.visibility = View.INVISIBLE

        // Lets the dialog draw behind the system bars: through the window on R and later, and
        // through layout flags before that. The inset listener below keeps content clear of the
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dialog?.window?.setDecorFitsSystemWindows(false)
        } else {
            @Suppress("DEPRECATION")
            rootView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        val pageMarginTopGuide = view.findViewById<Guideline>(R.id.page_top_margin)
        val pageMarginLeftGuide = view.findViewById<Guideline>(R.id.page_left_margin)
        val pageMarginRightGuide = view.findViewById<Guideline>(R.id.page_right_margin)

        // The layout margins are read once, before any inset arrives. Each inset pass then
        // compares against the original margin, so repeated dispatches cannot grow it.
        val initialTopMargin = (pageMarginTopGuide.layoutParams as ConstraintLayout.LayoutParams).guideBegin
        val initialLeftMargin = (pageMarginLeftGuide.layoutParams as ConstraintLayout.LayoutParams).guideBegin
        val initialRightMargin = (pageMarginRightGuide.layoutParams as ConstraintLayout.LayoutParams).guideEnd

        // Each inset dispatch moves the three guidelines and consumes the insets; see
        // applyWindowInsets.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            applyWindowInsets(
                pageMarginTopGuide,
                initialTopMargin,
                pageMarginLeftGuide,
                initialLeftMargin,
                pageMarginRightGuide,
                initialRightMargin,
                v,
                insets
            )
        }

        // Every stream below maps one click or debounced text change into an intent. They are
        // merged further down and all go to the view model.
        val switchToPasswordLoginIntents = signInButton
            .clicks()
            .map { toUpdateInputView(it) }

        val validatePasswordlessLoginAction = requestMagicLinkButton
            .clicks()
            .map {
                // The email is read and trimmed at click time. resend is false here and true on
                // the did-not-receive button, which reads the same field.
                val email = trimmedText(tilPasswordlessUsername)
                MviLoginIntent.SendPasswordlessLoginEmail(email = email, resend = false)
            }

        val didNotReceive = didNotReceiveButton
            .clicks()
            .map {
                val email = trimmedText(tilPasswordlessUsername)
                MviLoginIntent.SendPasswordlessLoginEmail(email = email, resend = true)
            }

        val loginAction = loginButton
            .clicks()
            .map {
                // Both fields are read and trimmed when the click happens, not when they were
                // validated.
                val username = trimmedText(tilUsername)
                val password = trimmedText(tilPassword)

                MviLoginIntent.Login(username = username, password = password)
            }

        // skipInitialValue drops the text present at subscription, so validation starts only after
        // the user types. debounce waits for 300 ms without change, so typing a, ab, abc in quick
        // succession validates only abc.
        val validatePasswordlessEmailAddress = passwordlessUsernameInput
            .textChanges()
            .skipInitialValue()
            .debounce(INPUT_DEBOUNCE_DELAY, TimeUnit.MILLISECONDS)
            .map { toValidatePasswordlessLoginEmail(it) }

        // Same debounce as the email field, with mapping moved onto the computation scheduler.
        val validateUsername = usernameInput
            .textChanges()
            .skipInitialValue()
            .debounce(INPUT_DEBOUNCE_DELAY, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.computation())
            .map { toValidateUsername(it) }

        val validatePassword = passwordInput
            .textChanges()
            .skipInitialValue()
            .debounce(INPUT_DEBOUNCE_DELAY, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.computation())
            .map { toValidatePassword(it) }

        // mergeArray interleaves all seven streams in emission order.
        val intents = Observable.mergeArray(
            switchToPasswordLoginIntents,
            validatePasswordlessLoginAction,
            didNotReceive,
            loginAction,
            validatePasswordlessEmailAddress,
            validateUsername,
            validatePassword
        ).observeOn(Schedulers.computation())

        // onIntent is called on a computation thread, not on the main thread.
        intents.subscribe { viewModel.onIntent(it) }

        disposables += viewThemeObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Each theme emission is wrapped for this context and applied by setTheming on the
                // main thread.
                setTheming(DefaultLoginScreenTheme(view.context, it))
            }
    }

    override fun onDestroyView() {
        // With a retained instance, the dialog is torn down together with the view. Clearing its
        // dismiss message keeps that teardown from reaching onDismiss, which would otherwise send
        // UserCancelled and clear disposables.
        if (retainInstance) {
            @Suppress("DEPRECATION")
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The cancel intent goes out only when no authentication attempt is in progress in the
        // last rendered state.
        super.onDismiss(dialog)

        // The user manually dismissed the dialog, push an intent to reset the
        // state back to authentication required.
        if (!authenticationAttemptInProgress) {
            viewModel.onIntent(MviLoginIntent.UserCancelled())
        }

        // Ends every subscription held in disposables, including the theme one and the header-text
        // one from setTheming.
        disposables.clear()
    }

    override fun onStop() {
        super.onStop()

        // Stopping also drops those subscriptions. Only a new onViewCreated adds them again.
        disposables.clear()
    }

    override fun render(viewState: LoginViewState) {
        // render only queues the state and returns at once; the drawing happens in the actor's
        // coroutine. trySend does not suspend, so callers never wait for animations.
        renderActor.trySend(viewState)
    }

    private suspend fun renderAsync(viewState: LoginViewState) {
        // Stored before the screen branch, since showWebview reads config.
        config = viewState.config
        authenticationAttemptInProgress = viewState.authenticationAttemptInProgress

        // Runs before the screen branch, so its short 10 ms transitions finish before the chosen
        // screen animates.
        if (viewState.inputDisabled) {
            disableInput()
        }

        when (viewState.viewScreen) {
            LoginViewScreen.Loading -> showLoading()
            LoginViewScreen.RecaptchaChallenge -> showWebview(viewState.sentEmail, viewState.emailResent)
            LoginViewScreen.MagicLink -> showMagicLinkInput()
            LoginViewScreen.EmailSent -> showEmailSent(viewState.sentEmail, viewState.emailResent)
            LoginViewScreen.UsernamePassword -> showUsernamePasswordInput()
            LoginViewScreen.Authenticated -> authenticated()
            // ForgotPassword draws nothing in this dialog.
            LoginViewScreen.ForgotPassword -> Unit
        }

        // An error is shown after the screen switch, so the popup appears over the newly chosen
        // screen.
        val error = viewState.error

        if (error != null) {
            showError(error)
        }

        // The state for username or password disables whole the login button, render both separately
        renderEmailValidation(viewState.emailInputState, viewState.inputDisabled)
        renderUsernameAndPasswordValidation(viewState.usernameInputState, viewState.passwordInputState, viewState.inputDisabled)
    }

    /**
     * Shows only the loading panel and hides the webview, logo, input and sponsor sections.
     */
    private fun showLoading() {
        loadingContainer.visibility = View.VISIBLE
        webviewContainer.visibility = View.GONE
        logoContainer.visibility = View.GONE
        inputContainer.visibility = View.GONE
        sponsorContainer.visibility = View.GONE
    }

    /**
     * Used by the three form screens. The sponsor panel is turned on only when the display is not
     * small; otherwise its visibility is left as it was.
     */
    private fun showInputSection() {
        webviewContainer.visibility = View.GONE
        loadingContainer.visibility = View.GONE

        logoContainer.visibility = View.VISIBLE
        inputContainer.visibility = View.VISIBLE

        if (!isDisplaySmall()) {
            sponsorContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Installs a new client for each call, carrying this state's email and resend flag, so the
     * token the page returns is sent with them. It then loads the challenge page from config.
     */
    private fun showWebview(email: String, resend: Boolean) {
        webviewContainer.visibility = View.VISIBLE
        loadingContainer.visibility = View.GONE
        logoContainer.visibility = View.GONE
        inputContainer.visibility = View.GONE
        sponsorContainer.visibility = View.GONE

        Util.hideKeyboard(this)

        recaptchaWebView.webViewClient = RecaptchaWebViewClient(viewModel, email, resend)
        recaptchaWebView.loadUrl(config.passwordlessLoginRecaptchaUri)
    }

    /**
     * Hides the three forms and fades in the input loading panel, all at once with 10 ms
     * animations. It returns early if the panel is already visible, so a run of disabled states
     * animates only once.
     */
    private suspend fun disableInput() {
        // If already disabled, skip render
        if (inputLoadingContainer.visibility == View.VISIBLE) {
            return
        }

        listOf(
            magicLinkContainer.hideWithAnimationAsync(10),
            usernamePasswordContainer.hideWithAnimationAsync(10),
            emailSentContainer.hideWithAnimationAsync(10),
            inputLoadingContainer.showWithAnimationAsync(10)
        ).awaitAll()
    }

    /**
     * Fades the magic-link form in while hiding the loading panel and the other two forms in
     * parallel. It returns early when the form is already visible, so repeated states do not
     * restart the animation.
     */
    private suspend fun showMagicLinkInput() {
        // If already showing the container, skip render
        if (magicLinkContainer.visibility == View.VISIBLE) {
            return
        }

        resetFocus()
        showInputSection()

        listOf(
            inputLoadingContainer.hideWithAnimationAsync(),
            usernamePasswordContainer.hideWithAnimationAsync(),
            emailSentContainer.hideWithAnimationAsync(),
            magicLinkContainer.showWithAnimationAsync()
        ).awaitAll()
    }

    /**
     * Same pattern as showMagicLinkInput, with the username and password form as the target.
     */
    private suspend fun showUsernamePasswordInput() {
        // If already showing the container, skip render
        if (usernamePasswordContainer.visibility == View.VISIBLE) {
            return
        }

        resetFocus()
        showInputSection()

        listOf(
            inputLoadingContainer.hideWithAnimationAsync(),
            magicLinkContainer.hideWithAnimationAsync(),
            emailSentContainer.hideWithAnimationAsync(),
            usernamePasswordContainer.showWithAnimationAsync()
        ).awaitAll()
    }

    /**
     * Same visibility guard and cross-fade as the other forms. The address is written before the
     * animation, and the toast waits until all four animations finish.
     */
    private suspend fun showEmailSent(email: String, resent: Boolean) {
        // If already showing the container, skip render
        if (emailSentContainer.visibility == View.VISIBLE) {
            return
        }

        resetFocus()
        showInputSection()

        userEmailAddressText.text = email

        listOf(
            inputLoadingContainer.hideWithAnimationAsync(),
            magicLinkContainer.hideWithAnimationAsync(),
            usernamePasswordContainer.hideWithAnimationAsync(),
            emailSentContainer.showWithAnimationAsync()
        ).awaitAll()

        // resent picks the resent message over the sent one. Both come from LoginSemantics.
        val messageTextRes = LoginSemantics.loginToastEmailSuccessfullySent()
        val messageTextResRes = if (resent) {
            LoginSemantics.loginToastEmailSuccessfullyResent()
        } else {
            messageTextRes
        }

        // Display a toast notification
        AlertUtil.getPopupAlert()
            .text(messageTextResRes)
            .duration(IAlertBuilder.Duration.LONG)
            .show()
    }

    /**
     * Unentered only disables the request button and leaves any icon and error already shown.
     * Invalid shows the warning icon and the reason. Valid clears the error and enables the button
     * unless input is disabled.
     */
    private fun renderEmailValidation(inputState: TextInputState, inputDisabled: Boolean) {
        when (inputState) {
            TextInputState.Unentered -> {
                requestMagicLinkButton.isEnabled = false
            }
            is TextInputState.Invalid -> {
                requestMagicLinkButton.isEnabled = false
                passwordlessUsernameInput.setCompoundDrawablesRelative(null, null, warningIcon, null)
                tilPasswordlessUsername.error = inputState.reason
            }
            TextInputState.Valid -> {
                requestMagicLinkButton.isEnabled = !inputDisabled
                passwordlessUsernameInput.setCompoundDrawablesRelative(null, null, validIcon, null)
                tilPasswordlessUsername.error = null
            }
        }
    }

    private fun renderUsernameAndPasswordValidation(usernameState: TextInputState, passwordState: TextInputState, inputDisabled: Boolean) {
        // Both fields must be Valid and input enabled. For example, a Valid username with an
        // Unentered password leaves the button disabled.
        loginButton.isEnabled = usernameState == TextInputState.Valid
            && passwordState == TextInputState.Valid
            && !inputDisabled

        // Unentered leaves any earlier error in place. Only Invalid or Valid changes the layout's
        // error text.
        when (usernameState) {
            TextInputState.Unentered -> { }
            is TextInputState.Invalid -> {
                // Use the layout validation since the view is an EditText and not TextInputView
                tilUsername.error = usernameState.reason
            }
            TextInputState.Valid -> {
                tilUsername.error = null
            }
        }

        when (passwordState) {
            TextInputState.Unentered -> { }
            is TextInputState.Invalid -> {
                // Use the layout validation since the view is an EditText and not TextInputView
                tilPassword.error = passwordState.reason
            }
            TextInputState.Valid -> {
                tilPassword.error = null
            }
        }
    }

    /**
     * The user sees only the generic message. The throwable's message goes to the debug log.
     */
    private fun showError(
        error: Throwable
    ) {
        AlertUtil.getPopupAlert()
            .text(R.string.generic_error_msg)
            .duration(IAlertBuilder.Duration.LONG)
            .show()

        Log.d(TAG, error.message)
    }

    private fun authenticated() {
        // Dismisses only while the dialog is showing, so later Authenticated states do not dismiss
        // twice.
        if (dialog?.isShowing == true) {
            Util.hideKeyboard(this)
            dismiss()
        }
    }

    /**
     * Reset focus on the input container to close keyboard when switching
     * views
     */
    private fun resetFocus() {
        inputContainer.requestFocus()
        Util.hideKeyboard(this)
    }

    /**
     * Starts the view's hide animation in lifecycleScope and returns its Deferred. Callers can
     * then run several animations at once and await them all. The default duration is 500 ms.
     */
    private fun View.hideWithAnimationAsync(duration: Long = ANIMATION_DURATION): Deferred<Unit> {
        return lifecycleScope.async {
            hideWithAnimation(duration)
        }
    }

    /**
     * The show counterpart of hideWithAnimationAsync, with the same lifecycleScope and default
     * duration.
     */
    private fun View.showWithAnimationAsync(duration: Long = ANIMATION_DURATION): Deferred<Unit> {
        return lifecycleScope.async {
            showWithAnimation(duration)
        }
    }

    /**
     * Applies one theme to every themed view. It runs for each theme emission, and each run adds
     * another header-text subscription to disposables.
     */
    private fun setTheming(theme: LoginScreenTheme) {
        val inputHintTextColor = theme.inputHintTextColor()
        val inputTextColor = theme.inputTextColor()
        val primaryButtonColor = theme.buttonColor()
        val primaryButtonTextColor = theme.buttonTextColor()

        // The event name fills the header text's format. If mapping fails, or the name does not
        // pass isValidEventName, the default event name from LoginSemantics is used instead.
        disposables += appInfoProvider
            .appInfo()
            .map { eventNameOf(it) }
            .filter { isValidEventName(it) }
            .onErrorReturnItem(LoginSemantics.loginDefaultEventName())
            .defaultIfEmpty(LoginSemantics.loginDefaultEventName())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                loginHeaderText.text = theme.headerText().format(it)
            }

        loginHeaderText.setTextColor(theme.headerTextColor())

        themeBackground(theme)

        // The logo may be null; its alt text and Glide source are then null too.
        theme.headerLogo().let {
            loginLogo.contentDescription = it?.altText

            Glide
                .with(this)
                .load(it?.uri)
                .into(loginLogo)
                .waitForLayout()
        }

        requestMagicLinkButton.text = theme.loginWithMagicLinkButtonText()
        requestMagicLinkButton.setButtonTint(requireContext(), primaryButtonColor)
        requestMagicLinkButton.setTextColor(primaryButtonTextColor)

        loginButton.text = theme.loginWithPasswordButtonText()
        loginButton.setButtonTint(requireContext(), primaryButtonColor)
        loginButton.setTextColor(primaryButtonTextColor)

        tilPasswordlessUsername.hint = theme.emailInputHintText()
        tilPasswordlessUsername.setHintTextColor(inputHintTextColor, inputTextColor)
        passwordlessUsernameInput.backgroundTintList = ColorStateList.valueOf(inputHintTextColor)
        passwordlessUsernameInput.setTextColor(inputTextColor)

        signInButton.text = theme.switchToPasswordButtonText()
        signInButton.setTextColor(inputHintTextColor)

        tilUsername.hint = theme.usernameInputHintText()
        tilUsername.setHintTextColor(inputHintTextColor, inputTextColor)
        usernameInput.backgroundTintList = ColorStateList.valueOf(inputHintTextColor)
        usernameInput.setTextColor(inputTextColor)

        tilPassword.hint = theme.passwordInputHintText()
        tilPassword.setHintTextColor(inputHintTextColor, inputTextColor)
        // 'Show password' icon for password input
        tilPassword.endIconDrawable?.colorFilter = PorterDuffColorFilter(inputTextColor, PorterDuff.Mode.SRC_IN)
        passwordInput.backgroundTintList = ColorStateList.valueOf(inputHintTextColor)
        passwordInput.setTextColor(inputTextColor)

        emailSentText.setTextColor(inputTextColor)
        userEmailAddressText.setTextColor(inputTextColor)

        didNotReceiveButton.setTextColor(inputHintTextColor)

        // Up to three links fill the three buttons in order, and buttons without a link are
        // hidden. For example, two links show buttons 1 and 2 and hide button 3. Links past the
        // third are not shown.
        val supportLinks = theme.supportingLinks()

        if (supportLinks.isNotEmpty()) {
            themeSupportLink(supportLink1Button, supportLinks[0], theme)
        } else {
            supportLink1Button.visibility = View.GONE
        }

        if (supportLinks.size >= 2) {
            themeSupportLink(supportLink2Button, supportLinks[1], theme)
        } else {
            supportLink2Button.visibility = View.GONE
        }

        if (supportLinks.size >= 3) {
            themeSupportLink(supportLink3Button, supportLinks[2], theme)
        } else {
            supportLink3Button.visibility = View.GONE
        }

        themeSponsors(theme)
    }

    private fun themeSupportLink(
        button: Button,
        supportLink: LoginV2SupportLink,
        theme: LoginScreenTheme
    ) {
        val inputHintTextColor = theme.inputHintTextColor()

        // The map only runs because subscribe() is called. Each click opens the link externally
        // with disableLoginCheck and setOpenExternal applied.
        button
            .clicks()
            .map {
                Util.OpenWebSite
                    .with(activity, supportLink.url)
                    .disableLoginCheck()
                    .apply { setOpenExternal() }
                    .open()
            }
            .subscribe()

        // A null label keeps the button's existing text and color. The button is still made
        // visible.
        supportLink.label?.let {
            button.text = it
            button.setTextColor(inputHintTextColor)
        }

        button.visibility = View.VISIBLE
    }

    private fun themeBackground(
        theme: LoginScreenTheme
    ) {
        // The gradient is always set on the root, so it shows while media loads or when the theme
        // has none.
        val gradient = GradientDrawable(
            theme.backgroundGradientAngle(),
            intArrayOf(theme.backgroundGradientStartColor(), theme.backgroundGradientEndColor())
        )

        rootView.background = gradient

        val video = theme.backgroundVideo()
        val image = theme.backgroundImage()

        // If we have a video use that, otherwise if we have an image use that,
        // otherwise keep the gradient background.
        if (video != null) {
            backgroundVideo.videoSrc = video
            backgroundVideo.videoPlaceholderBackground = gradient
            backgroundVideo.visibility = View.VISIBLE
        } else if (image != null) {
            Glide
                .with(this)
                .load(image.uri)
                .into(backgroundImage)
                .waitForLayout()
            backgroundImage.visibility = View.VISIBLE
        }
    }

    private fun themeSponsors(theme: LoginScreenTheme) {
        val isSmallScreen = isDisplaySmall()

        // Don't show the sponsors section at all on a small screen
        if (isSmallScreen) {
            sponsorContainer.visibility = View.GONE
        }

        val sponsorHeaderTextColor = theme.sponsorHeaderTextColor()
        val sponsorLogos = theme.sponsorLogos()

        // With no logos, the header is hidden. The logo slots are still sized below, and each
        // missing logo hides its view.
        if (sponsorLogos.isEmpty()) {
            sponsorsHeaderText.visibility = View.GONE
        } else {
            sponsorsHeaderText.text = theme.sponsorHeaderText()
            sponsorsHeaderText.setTextColor(sponsorHeaderTextColor)
        }

        // Waits for the container to have a measured size. Each logo becomes a square whose side
        // is a third of the width, capped at the height. For example, a 900 by 200 pixel container
        // gives 300, capped to 200 pixel squares.
        sponsorLogoContainer.doOnLayout {
            val standardImageWidth = sponsorLogoContainer.width / 3
            val standardImageHeight = standardImageWidth.coerceAtMost(sponsorLogoContainer.height)

            sponsorLogoOneView.setSponsorLogo(standardImageHeight, sponsorLogos.firstSponsorLogo)
            sponsorLogoTwoView.setSponsorLogo(standardImageHeight, sponsorLogos.secondSponsorLogo)
            sponsorLogoThreeView.setSponsorLogo(standardImageHeight, sponsorLogos.thirdSponsorLogo)
        }
    }

    /**
     * Estimates the usable display diagonal in inches and reports whether it is at most
     * SMALL_DEVICE_SIZE.
     */
    private fun isDisplaySmall(): Boolean {
        val point = Point()
        val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On R and later, the window bounds minus navigation bar and cutout insets give the
            // usable size in pixels.
            val currentWindowMetrics = wm.currentWindowMetrics
            val insets = currentWindowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()
            )

            val insetsWidth = insets.right + insets.left
            val insetsHeight = insets.top + insets.bottom

            val bounds = currentWindowMetrics.bounds

            point.set(
                bounds.width() - insetsWidth,
                bounds.height() - insetsHeight
            )
        } else {
            // ignoring the deprecation of getSize here since there isn't an alternative
            // for SDK < 30 that isn't the global metrics
            @Suppress("DEPRECATION")
            wm.defaultDisplay?.getSize(point)
        }

        // Falls back to 160 dpi when there is no context.
        val dpi = context?.resources?.displayMetrics?.densityDpi ?: 160

        // This value is the diagonal in pixels; dividing it by dpi below turns it into inches.
        val sizeInInches = sqrt(point.x.toFloat().pow(2) + point.y.toFloat().pow(2))

        // For example, 480 by 800 pixels gives a diagonal of about 933. At 240 dpi that is about
        // 3.9 inches, so the display is small. 1080 by 1920 at 440 dpi gives about 5.0 inches, so
        // it is not.
        return (sizeInInches / dpi) <= SMALL_DEVICE_SIZE
    }

    companion object {
        /**
         * The key under which the theme resolver looks up this screen's theme.
         */
        private const val THEME_FEATURE_KEY = "loginscreen"
        private const val ANIMATION_DURATION = 500L
        /**
         * Diagonal threshold in inches for isDisplaySmall.
         */
        private const val SMALL_DEVICE_SIZE = 4

        private const val VALIDATION_ICON_SIZE = 64

        /**
         * Quiet time in milliseconds before a text change is validated.
         */
        private const val INPUT_DEBOUNCE_DELAY = 300L

        private const val TAG = "LoginV2DialogFragment"

        /**
         * Each guideline takes the larger of its layout margin and the matching inset. For
         * example, a 24 pixel top margin under a 63 pixel status bar moves the top guide to 63.
         */
        private fun applyWindowInsets(
            topGuide: Guideline,
            initialTopMargin: Int,
            leftGuide: Guideline,
            initialLeftMargin: Int,
            rightGuide: Guideline,
            initialRightMargin: Int,
            view: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            // On R use the newer insets API, fall back to displayCutout
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowInsets = insets.toWindowInsets()
                // Ignoring visibility keeps the margins stable when the status bar is hidden.
                val barInsets = windowInsets
                    ?.getInsetsIgnoringVisibility(
                        WindowInsets.Type.displayCutout()
                            or WindowInsets.Type.statusBars()
                    )

                if (barInsets != null) {
                    topGuide.setGuidelineBegin(max(initialTopMargin, barInsets.top))
                    leftGuide.setGuidelineBegin(max(initialLeftMargin, barInsets.left))
                    rightGuide.setGuidelineEnd(max(initialRightMargin, barInsets.right))
                }
            } else {
                // Before R, each side uses the larger of the system window inset and the cutout's
                // safe inset, with 0 when there is no cutout.
                val cutout = insets.displayCutout
                val systemBars = insets.systemWindowInsets

                val topMargin = max(systemBars.top, cutout?.safeInsetTop ?: 0)
                val leftMargin = max(systemBars.left, cutout?.safeInsetLeft ?: 0)
                val rightMargin = max(systemBars.right, cutout?.safeInsetRight ?: 0)

                topGuide.setGuidelineBegin(max(initialTopMargin, topMargin))
                leftGuide.setGuidelineBegin(max(initialLeftMargin, leftMargin))
                rightGuide.setGuidelineEnd(max(initialRightMargin, rightMargin))
            }

            // The insets are consumed, so descendants do not apply the same space again.
            return insets
                .consumeSystemWindowInsets()
                .consumeDisplayCutout()
        }

        private fun trimmedText(layout: TextInputLayout): String {
            // Trims surrounding whitespace from the layout's edit text.
            return layout.editText?.text.toString().trim()
        }

        /**
         * The parameter is a side length: it sets both width and height, so the logo is square. A
         * null theme hides the view instead.
         */
        private fun ImageView.setSponsorLogo(standardImageWidth: Int, theme: ImageTheme?) {
            if(theme != null) {
                contentDescription = theme.altText
                layoutParams = layoutParams.apply {
                    width = standardImageWidth
                    height = standardImageWidth
                }
                // Requests a layout pass so the new size takes effect before Glide loads into the
                // view.
                requestLayout()
                Glide
                        .with(this)
                        .load(theme.uri)
                        .into(this)
                        .waitForLayout()
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Watches navigations in the challenge page. It captures the email and resend flag of the
     * state that opened the page, so the resulting intent repeats them along with the token.
     */
    class RecaptchaWebViewClient(
        private val viewModel: MviViewModel<MviLoginIntent, LoginViewState, PartialLoginViewState>,
        private val email: String,
        private val resend: Boolean
    ) : WebViewClient() {
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            val uri = Uri.parse(url)

            if (uri.queryParameterNames.contains(QUERY_TOKEN)) {
                val token = uri.getQueryParameter(QUERY_TOKEN)

                viewModel.onIntent(MviLoginIntent.SendPasswordlessLoginEmail(email = email, resend = resend, recaptchaToken = token))

                return true
            }

            return false
        }

        companion object {
            /**
             * The query parameter that carries the token from the challenge page.
             */
            const val QUERY_TOKEN = "token"
        }
    }
}
