package com.pritelor.multievent.view

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.pritelor.config.SEMANTICS
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.multievent.MEGComponent
import com.pritelor.multievent.domain.EventSelectionResult
import com.google.android.gms.common.util.Strings
import com.selbero.azimov.R
import com.selbero.azimov.util.NetworkUtil
import com.selbero.azimov.util.Util

/**
 * Shows the alerts for failed event selections, using the configured semantics
 */
open class MEGEventSelectedErrorAlerts(private val activity: FragmentActivity) {

    /**
     * Displays an event loading error alert based on the result of the event selection
     * If the input result is null, default error is displayed
     * @param result the resulting selection state
     * @param listener optional listener called when the alert is clicked or dismissed
     */
    open fun showEventSelectionErrorAlert(
            result: EventSelectionResult?,
            listener: DialogInterface.OnClickListener?) {
        // A null result reaches the else branch and shows the generic error text.
        when (result) {
            EventSelectionResult.ErrorAppUpgradeRequired -> {
                showAppUpgradePrompt(listener)
            }
            EventSelectionResult.ErrorPastEvent -> {
                val title = SEMANTICS.pidPickerPastEventDialogTitle()
                val text = SEMANTICS.pidPickerPastEventDialogText()
                showLoadEventError(title, text, listener)
            }
            EventSelectionResult.ErrorUpcomingEvent -> {
                val title = SEMANTICS.pidPickerUpcomingEventDialogTitle()
                val text = SEMANTICS.pidPickerUpcomingEventDialogText()
                showLoadEventError(title, text, listener)
            }
            EventSelectionResult.ErrorInvalidEvent -> {
                var text = SEMANTICS.invalidEventText()
                // When offline, the connection-required text replaces the invalid-event text; the
                // title stays empty either way.
                if (!NetworkUtil.isInternetConnected()) {
                    text = SEMANTICS.internetConnectionRequiredText()
                }

                showLoadEventError("", text, listener)
            }
            else -> {
                val text = SEMANTICS.genericErrorText()
                showLoadEventError("", text, listener)
            }
        }
    }

    /**
     * Prompts the user to upgrade the app
     * The optional listener is called with a null DialogInterface when the dialog is dismissed
     * @param okListener the optional listener
     */
    private fun showAppUpgradePrompt(
            okListener: DialogInterface.OnClickListener?) {
        val product = Product.getInstance()
        // Upgrade texts come from the MEGComponent's semantics, not from the shared SEMANTICS used
        // for the other alerts.
        val semantics = product.getAppComponent(MEGComponent::class.java).semantics

        val dialogBuilder =
                AlertDialog.Builder(activity)
                        .setTitle(semantics.appUpgradeTitle())
                        .setMessage(semantics.appUpgradeMessage())
                        .setNeutralButton(
                                semantics.appUpgradeDismiss()
                        ) { dialog, which ->
                            okListener?.onClick(dialog, which)
                        }
                        .setOnDismissListener {
                            // Button clicks also dismiss the dialog, so the listener can run
                            // twice: first with the button, then with a null dialog and 0.
                            // Listeners must accept a null dialog.
                            okListener?.onClick(null, 0)
                        }

        // Give a possibility to open page for upgrade
        val playStoreUpgradeUrl = product.getAppComponent(AppInfoProvider::class.java).getAppInfo().playStoreUpgradeUrl

        // Without a non-blank upgrade URL, only the neutral dismiss button is shown.
        if (!Strings.isEmptyOrWhitespace(playStoreUpgradeUrl)) {
            dialogBuilder.setPositiveButton(
                    semantics.appUpgradeOpenStore()) { dialog, which ->
                Util.browser_intent(activity.applicationContext, playStoreUpgradeUrl)
                // The listener runs here after the browser is opened, and again when the dialog is
                // dismissed.
                okListener?.onClick(dialog, which)
            }
        }

        dialogBuilder.create().show()
    }

    /**
     * Shows an error message
     */
    private fun showLoadEventError(
            title: String, message: String,
            okListener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        R.string.ok
                ) { dialog, which ->
                    okListener?.onClick(dialog, which)
                }
                .setOnDismissListener {
                    // This also runs after the OK button is clicked, with a null dialog and 0.
                    okListener?.onClick(null, 0)
                }
                .create()
                .show()
    }
}
