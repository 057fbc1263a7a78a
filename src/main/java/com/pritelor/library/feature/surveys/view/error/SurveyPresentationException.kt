package com.pritelor.library.feature.surveys.view.error

class SurveyPresentationException(message: String, cause: Throwable?) : Exception(message, cause)
