/*
 * Opens a link action's URL from an activity, records an analytics event for it, and then passes
 * the action back through the callback. canRender allows rendering only when the URL has text and
 * isOpening is true. This ties the takeover to the state that the use case toggles.
 */
package com.pritelor.library.feature.schedule.actions.view

import android.app.Activity

import com.pritelor.actions.api.ActionTakeOverRender
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.library.feature.schedule.actions.analytics.LinkActionTrackEvent
import com.pritelor.library.feature.schedule.actions.data.LinkActionModel
import com.pritelor.library.feature.schedule.asDataObject
import com.pritelor.library.feature.sponsorship.view.LinkUtil

open class LinkActionTakeOverRender(private val analyticsTrackUseCase: AnalyticsTrackUseCase) : ActionTakeOverRender<LinkActionModel> {

    override fun canRender(action: LinkActionModel): Boolean {
        return !action.url.isNullOrBlank() && action.isOpening
    }

    override fun render(activity: Activity, action: LinkActionModel, callback: (LinkActionModel) -> Unit) {
        // A URL that is present but blank still gets here if render is called without checking
        // canRender first.
        if (action.url != null) {
            LinkUtil.launchLink(action.url, activity)

            trackAnalytics(action)
        }

        // The callback runs even when no link was launched, so the caller always gets the action
        // back.
        callback(action)
    }

    protected open fun trackAnalytics(action: LinkActionModel) {
        // No event is sent when the identifier cannot be turned into a data object.
        action.objectIdentifier.asDataObject()
                ?.let { trackObject ->
                    analyticsTrackUseCase.track(LinkActionTrackEvent(trackObject, action))
                }
    }
}
