package com.pritelor.screen.tos

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.pritelor.core.activity.NavActivity
import com.pritelor.core.model.Product
import com.selbero.azimov.R

/**
 * The terms of service screen: the terms page, with accept and decline. Accepting lets the components that wait
 * for the terms start and goes on to the app; declining tells that the app needs them accepted.
 */
class TosFragment : Fragment(R.layout.fragment_tos) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WebView>(R.id.wv_tos).loadUrl(getString(R.string.terms_of_service_more_info_uri))

        view.findViewById<View>(R.id.btn_agree).setOnClickListener {
            val product = Product.getInstance()
            product.getScreenComponent(TosComponent::class.java).provideTosUseCase().acceptTermsOfService()
            product.initTermsOfUseAccepted()
            (activity as? NavActivity)?.onTermsOfServiceAccepted()
        }

        view.findViewById<View>(R.id.btn_disagree).setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.terms_of_service_dialog_title)
                .setMessage(R.string.terms_of_service_dialog_description)
                .setPositiveButton(R.string.terms_of_service_dialog_button_ok, null)
                .show()
        }
    }
}
