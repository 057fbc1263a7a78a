package com.pritelor.core

/**
 * A [LazyInitializer] that the product only runs once the terms of use are accepted
 */
abstract class TermsOfUseAcceptedLazyInitializer<T> : LazyInitializer<T>()
