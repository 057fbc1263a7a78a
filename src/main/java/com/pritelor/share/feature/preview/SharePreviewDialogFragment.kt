package com.pritelor.share.feature.preview

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.pritelor.core.model.Product
import com.pritelor.share.ShareComponent
import com.pritelor.share.feature.data.ShareData

/** Shows the image that will be shared; "Share" hands it to the share intent */
class SharePreviewDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val component = Product.getInstance().getAppComponent(ShareComponent::class.java)
        @Suppress("DEPRECATION")
        val shareData = requireArguments().getParcelable<ShareData>(ARG_SHARE_DATA)!!
        val image = component.getShareRender(requireContext()).render(shareData)
        return AlertDialog.Builder(requireContext())
            .setTitle(component.shareSemantics.shareActionLabel())
            .setView(ImageView(requireContext()).apply { setImageBitmap(image) })
            .setPositiveButton(component.shareSemantics.shareActionLabel()) { _, _ ->
                component.shareExporter.export(shareData, image)?.let(::startActivity)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_SHARE_DATA = "share_data"

        fun show(fragmentManager: FragmentManager, shareData: ShareData) {
            SharePreviewDialogFragment()
                .apply { arguments = Bundle().apply { putParcelable(ARG_SHARE_DATA, shareData) } }
                .show(fragmentManager, "share_preview")
        }
    }
}
