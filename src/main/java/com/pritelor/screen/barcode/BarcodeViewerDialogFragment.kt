package com.pritelor.screen.barcode

import androidx.fragment.app.DialogFragment

/**
 * Shows a barcode ([com.pritelor.core.model.Product.getBarcodeViewerFragment])
 */
class BarcodeViewerDialogFragment : DialogFragment()
