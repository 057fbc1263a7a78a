/*
 * Runs the share flow once an action is Invoked. It loads the share data off the main thread, then
 * either opens the preview dialog or exports directly through an intent, and reports the result
 * through the callback. Loading, rendering and exporting run on Dispatchers.IO, while alerts, the
 * dialog, startActivity and the callback run on Dispatchers.Main.
 */
package com.pritelor.share.action.view

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.pritelor.actions.api.ActionTakeOverRender
import com.pritelor.share.R
import com.pritelor.share.ShareComponent
import com.pritelor.share.action.data.ShareActionModel
import com.pritelor.share.action.domain.ShareConfig
import com.pritelor.share.feature.data.ShareDataFactory
import com.pritelor.share.feature.export.ShareExporter
import com.pritelor.share.feature.preview.SharePreviewDialogFragment
import com.pritelor.share.feature.render.ShareRenderer
import com.selbero.azimov.util.alert.AlertUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Take over to render the preview dialog for the user to see what they will be sharing.
 */
class ShareActionTakeOverRender(
    private val context: Context,
    private val shareComponent: ShareComponent,
) : ActionTakeOverRender<ShareActionModel> {

    /**
     * This is read when the object is constructed, unlike the three lazy members below, which are
     * fetched from the component only on first use.
     */
    private val config: ShareConfig = shareComponent.shareConfig
    private val factory: ShareDataFactory by lazy { shareComponent.shareDataFactory }
    private val exporter: ShareExporter by lazy { shareComponent.shareExporter }
    private val renderer: ShareRenderer by lazy { shareComponent.getShareRender(context) }

    override fun canRender(action: ShareActionModel): Boolean =
        action.state == ShareActionModel.State.Invoked

    override fun render(
        activity: Activity,
        action: ShareActionModel,
        callback: (ShareActionModel) -> Unit
    ) {
        // Each render gets a fresh scope with its own Job, which is cancelled when the coroutine
        // ends, so the work is not bound to the activity's lifecycle.
        val coroutineScope = CoroutineScope(Dispatchers.IO + Job())
        coroutineScope.launch {
            val shareData = factory.getShareData(action.objectIdentifier)

            // With no data, the action is returned as Empty, which the view adapter then renders
            // as an empty view.
            if (shareData == null) {
                withContext(Dispatchers.Main) {
                    AlertUtil.getPopupAlert()
                        .text(R.string.action_preview_empty)
                        .show()

                    callback(action.copy(state = ShareActionModel.State.Empty))
                }
            }
            else {
                // if the dialog is available, show the preview
                if (activity is FragmentActivity && config.showPreview() && config.shareImageWithText())
                    // The preview needs a FragmentActivity for its fragment manager, and it is
                    // used only when both the preview and the image-with-text settings are on.
                    withContext(Dispatchers.Main) {
                        SharePreviewDialogFragment.show(activity.supportFragmentManager, shareData)
                    }
                // otherwise export through the preferred option directly
                else {
                    // if it's supposed to share with text and image, then render with text.
                    // otherwise, just fallback to the link
                    val export = exporter.export(
                        shareData,
                        if (config.shareImageWithText()) renderer.render(shareData) else shareData.link
                    )

                    // exporting the data must happen on the main-thread
                    withContext(Dispatchers.Main) {
                        // A null intent shows an error alert instead of starting an activity.
                        if (export != null) activity.startActivity(export)
                        else
                            AlertUtil.getPopupAlert()
                                .text(R.string.action_preview_error)
                                .show()
                    }
                }

                // Both the preview path and the export path end here and return the action
                // unchanged, so it keeps the state the caller passed in.
                withContext(Dispatchers.Main) { callback(action) }
            }

            coroutineScope.cancel()
        }
    }
}
