package com.pritelor.core.barcode

/**
 * Provides the app's barcode scanner ([com.pritelor.core.model.Product.getBarcodeScannerFactory])
 */
interface BarcodeScannerFactory
