package com.pritelor.interests.feature.data

import com.pritelor.core.model.ObjectIdentifier

/** The serial of a session, for the `serial in (...)` lists */
internal object LegacyInterestsSourceAsSessionInterestsSessionSerialsClosure1x1 : (ObjectIdentifier) -> CharSequence {
    override fun invoke(it: ObjectIdentifier): CharSequence = it.id.toLongOrNull()?.toString() ?: "-1"
}
