/*
 * Highlights a session item as recommended or featured, based on entries in its extra data map.
 * bindView must run first to hold the item view and its phrase label. Each bind then hides the
 * label and may reset the background before a recommendation, or failing that a featured session,
 * restyles the card. When shouldHighlight is false, the background is never touched and only the
 * phrase label changes.
 */
package com.pritelor.library.feature.schedule.view.widget.extra

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pritelor.core.model.CanonicalTypes
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.api.data.model.FeaturedSession
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleRecommendation
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.gone
import com.pritelor.library.feature.schedule.view.widget.visible
import com.selbero.azimov.Controller

/**
 * Class responsible for binding view to the extra featured or recommendation data
 */
open class HighlightedSessionViewBinding(

    protected open val theme: ScheduleTheme,
    protected open val semantics: ScheduleSemantics,
    protected open val shouldHighlight: Boolean = true

) : ExtraDataBinding {

    /**
     * Both views are lateinit, so calling bindExtraData before bindView throws.
     */
    protected lateinit var itemView: View

    protected lateinit var extraPhraseLabel: TextView

    override fun bindView(view: View) {
        this.itemView = view
        extraPhraseLabel = view.findViewById(R.id.tv_extra_phrase_label)
    }

    override fun bindExtraData(extraData: Map<String, Any?>?) {

        // A recommendation takes precedence; the "featured" entry is read only when no
        // recommendation is present.
        val sessionRecommendation = extraData?.get("recommendation") as? ScheduleRecommendation

        val featuredSession = if (sessionRecommendation == null) {
            extraData?.get("featured") as? FeaturedSession
        } else {
            null
        }

        // The label is hidden on every bind, so a reused view does not keep an earlier phrase.
        extraPhraseLabel.gone()

        val context = Controller.getContext()

        // The plain card color is set first, so an item with no highlight loses any earlier
        // gradient.
        if (shouldHighlight) {
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.schedule_v2_session_card_bg_color))
        }

        // A recommendation for a locked or private session gets no highlight. Because the let
        // block returns Unit, it also never falls back to the featured branch.
        sessionRecommendation?.let {
            if(it.objectIdentifier.objectType.type != CanonicalTypes.LOCKED_SESSION_OBJECT_TYPE.type && it.objectIdentifier.objectType.type != CanonicalTypes.PRIVATE_SESSION_OBJECT_TYPE.type){
                setRecommendation(it)
            }
        } ?: run {
            featuredSession?.let {
                setFeatured(it)
            }
        }
    }

    /**
     * Highlights the item as a recommended session and shows its recommendation phrase
     */
    protected open fun setRecommendation(recommendation: ScheduleRecommendation) {

        if (shouldHighlight) {
            itemView.setBackgroundResource(R.drawable.schedule_v2_recommended_session_background)

            // The background is read back after the resource is set, and gradient colors are
            // applied only if it is a GradientDrawable.
            val background = itemView.background

            if (background is GradientDrawable) {
                background.colors = theme.recommendedSessionBackgroundColors
            }
        }

        extraPhraseLabel.apply {
            // When the recommendation has no phrase of its own, the generic recommendation reason
            // is shown and announced.
            text = (recommendation.recommendationPhrase) ?: semantics.recommendationReason
            contentDescription = (recommendation.recommendationPhrase) ?: semantics.recommendationReason
        }

        extraPhraseLabel.visible()
    }

    /**
     * Highlights the item as a featured session and shows its featured phrase
     */
    protected open fun setFeatured(featuredSession: FeaturedSession) {

        if (shouldHighlight) {
            itemView.setBackgroundResource(R.drawable.schedule_v2_featured_session_background)

            val background = itemView.background

            if (background is GradientDrawable) {
                background.colors = theme.featuredSessionBackgroundColors
            }
        }

        // A featured session without a phrase is still highlighted, but its label stays hidden.
        featuredSession.featuredPhrase?.let {
            extraPhraseLabel.apply {
                text = it
                contentDescription = it
            }

            extraPhraseLabel.visible()
        }
    }
}
