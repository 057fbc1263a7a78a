/*
 * Renders one recommendation match as a list cell. doInit inflates match_cell and binds its child
 * views. populateView then fills them from the current match in a fixed order, hiding rows whose
 * data is blank or that the config turns off. The views are lateinit, so doInit must run before
 * any populate step, and subclasses can override each step separately. The config defaults to the
 * recommendations screen component's cell config, and the subtype decides whether entity matches
 * get thumbnails.
 */
package com.pritelor.library.feature.recommendations.screen.view.cells

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.pritelor.core.model.Product
import com.pritelor.library.feature.recommendations.R
import com.pritelor.library.feature.recommendations.screen.RecommendationCellViewConfig
import com.pritelor.library.feature.recommendations.screen.RecommendationsScreenComponent
import com.pritelor.library.feature.recommendations.screen.view.model.MatchCellViewModel
import com.selbero.azimov.Controller
import com.selbero.azimov.enums.DataObjectType
import com.selbero.azimov.util.ImageUtil
import com.selbero.azimov.util.ViewUtil
import com.selbero.azimov.view.FavoriteView

open class MatchCellView @JvmOverloads constructor(
    context: Context,
    protected val subtype: String? = null,
    protected val config: RecommendationCellViewConfig =
        Product.getInstance()
            .getScreenComponent(RecommendationsScreenComponent::class.java)
            .recommendationCellViewConfig
) : MatchView(context) {

    /**
     * Subtypes whose entity matches show a thumbnail; when this list is empty, the config's
     * displayThumbnailForEventTypeEntities flag decides instead.
     */
    protected val entityThumbnailSubtypes = config.entityThumbnailSubtypes
    /**
     * Bound in doInit; reading any of these lateinit views before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var favoriteView: FavoriteView
    protected lateinit var ivImage: ImageView
    protected lateinit var tvPhrase: TextView
    protected lateinit var tvSubtitle: TextView
    protected lateinit var tvTime: TextView
    protected lateinit var tvTitle: TextView
    protected lateinit var tvVenue: TextView

    override fun doInit() {
        // attachToRoot true adds the inflated layout as children of this cell, which is why the
        // findViewById calls below find its views.
        LayoutInflater.from(context).inflate(R.layout.match_cell, this as ViewGroup, true)
        favoriteView = findViewById(R.id.favorite)
        ivImage = findViewById(R.id.iv_image)
        tvTime = findViewById(R.id.tv_time)
        tvTitle = findViewById(R.id.tv_title)
        tvSubtitle = findViewById(R.id.tv_subtitle)
        tvVenue = findViewById(R.id.tv_venue)
        tvPhrase = findViewById(R.id.tv_phrase)
    }

    override fun populateView(activity: Activity) {
        populateFavoriteView(activity)
        populateImage(activity)
        populateTime(activity)
        populateTitle(activity)
        populateSubtitle(activity)
        populateVenue(activity)
        populatePhrase(activity)
    }

    protected open fun populateFavoriteView(activity: Activity) {
        // When favorites are switched off, the favorite view is not touched at all, so it keeps
        // whatever state the layout gives it.
        if (config.showFavorite()) {
            favoriteView.initFavoriteViewWith(
                match.dataObject,
                "",
                activity, false
            )
        }
    }

    protected open fun populateImage(activity: Activity) {
        // Events never get an image, and every type outside these cases always gets one. Event
        // types and index entries need their subtype in the list: with the list ["speaker"],
        // subtype "speaker" shows the image, while a null subtype hides it.
        val showImage = when (match.dataObjectType) {
            DataObjectType.EVENT -> false
            DataObjectType.EVENT_TYPE, DataObjectType.INDEX -> {
                if (entityThumbnailSubtypes.isEmpty()) {
                    config.displayThumbnailForEventTypeEntities()
                } else {
                    entityThumbnailSubtypes.contains(subtype)
                }
            }
            else -> true
        }

        if (showImage) {
            ivImage.visibility = VISIBLE

            // The placeholder comes from the match's placeholder type and is resolved with the
            // context from Controller, not with this view's own context.
            val picturePlaceholderDrawable = ViewUtil.getPlaceholderDrawable(
                Controller.getContext(),
                match.picturePlaceholderType
            )

            ImageUtil.PopulateImageView.with(ivImage, match.pictureUrl)
                    .placeholder(picturePlaceholderDrawable)
                    .run()
        } else {
            ivImage.visibility = GONE
        }
    }

    protected open fun populateTime(activity: Activity) {
        // Time appears only when enabled and non-blank; a null or blank time hides the row just as
        // a disabled config does.
        if (config.showTime()) {
            val eventTime = match.formattedEventTime
            if (!eventTime.isNullOrBlank()) {
                tvTime.text = eventTime
                tvTime.visibility = VISIBLE
            } else {
                tvTime.visibility = GONE
            }
        } else {
            tvTime.visibility = GONE
        }
    }

    protected open fun populateTitle(activity: Activity) {
        tvTitle.text = match.title
        // The content description repeats the title so accessibility services read it aloud.
        tvTitle.contentDescription = match.title
    }

    protected open fun populateSubtitle(activity: Activity) {
        val subtitle = match.subtitle
        // The subtitle has no config switch; it hides only when it is null or blank.
        if (!subtitle.isNullOrBlank()) {
            tvSubtitle.text = subtitle
            tvSubtitle.visibility = VISIBLE
        } else {
            tvSubtitle.visibility = GONE
        }
    }

    protected open fun populateVenue(activity: Activity) {
        if (config.showVenue()) {
            val venue = match.eventVenueName
            if (!venue.isNullOrBlank()) {
                tvVenue.text = venue
                tvVenue.visibility = VISIBLE
            } else {
                tvVenue.visibility = GONE
            }
        } else {
            tvVenue.visibility = GONE
        }
    }

    protected open fun populatePhrase(activity: Activity) {
        // Unlike time and venue, the phrase is not checked for blank, so an enabled config shows
        // the row even when its text is empty.
        if (config.showPhrase()) {
            tvPhrase.text = getMatch().phrase
            tvPhrase.visibility = VISIBLE
        } else {
            tvPhrase.visibility = GONE
        }
    }

    /**
     * Narrows the match to MatchCellViewModel; a match of any other type makes this cast throw
     * ClassCastException.
     */
    override fun getMatch(): MatchCellViewModel {
        return match as MatchCellViewModel
    }
}
