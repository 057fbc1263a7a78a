package com.pritelor.registration.feature.data.local

internal object UserDataRegistrationSourceBuildSpecialSessionsQueryClosure1x1 : (String) -> CharSequence {
    // Quotes the value as an SQL string literal, doubling any embedded quotes
    override fun invoke(it: String): CharSequence = "'${it.replace("'", "''")}'"
}
