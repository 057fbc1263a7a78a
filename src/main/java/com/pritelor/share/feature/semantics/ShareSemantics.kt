/*
 * Builds user-facing share strings by fetching a template through Settings.requireString, given a
 * key and a bundled string resource, and then filling in placeholder tokens. The methods are open,
 * so a subclass can change the wording.
 */
package com.pritelor.share.feature.semantics

import com.selbero.azimov.R
import com.selbero.azimov.Settings

open class ShareSemantics {
    open fun shareActionLabel(): String = Settings.requireString("SEMANTICS_action_share", R.string.share)

    /**
     * A null appName gives an empty string, not a template with an unfilled token.
     */
    open fun shareSubtitle(appName: String?): String {
        if (appName != null) {
            return Settings.requireString(
                "SEMANTICS_action_share_subtitle",
                com.pritelor.share.R.string.SEMANTICS_action_share_subtitle
            ).replace("{:app_name:}", appName)
        }

        return ""
    }

    /**
     * Each replace substitutes every occurrence of its token, applied in the order shown.
     */
    open fun shareMessageBody(name: String, eventName: String, link: String): String {
        return Settings.requireString(
            "SEMANTICS_session_share_msg_body",
            com.pritelor.share.R.string.SEMANTICS_session_share_msg_body
        )
            .replace("{:name:}", name)
            .replace("{:INFO_event_name:}", eventName)
            .replace("{:website_link:}", link)
    }
}
