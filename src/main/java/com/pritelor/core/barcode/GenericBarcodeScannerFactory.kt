package com.pritelor.core.barcode

/**
 * The default [BarcodeScannerFactory]
 */
open class GenericBarcodeScannerFactory : BarcodeScannerFactory
