/*
 * Shows a session status from the extra-data map either as a remote image loaded with Glide or as
 * a coloured text label. bindView must run first, because the three lateinit views it fills are
 * read by every later call. bindExtraData pulls the status model out of the map and hands it to
 * setSessionStatus, which clears both views when there is no model and shows the label when there
 * is no image URL. When there is a URL it loads the image instead, and falls back to the label if
 * the load fails. The label path lives in a companion helper, so both the direct branch and the
 * Glide listener share it.
 */
package com.pritelor.library.feature.schedule.view.widget.extra

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.domain.model.SessionStatusModel
import com.pritelor.library.feature.schedule.view.widget.gone
import com.pritelor.library.feature.schedule.view.widget.invisible
import com.pritelor.library.feature.schedule.view.widget.visible
import com.selbero.azimov.model.Theme

/**
 * Open, with protected views, so subclasses can override setSessionStatus and reach the same
 * views.
 */
open class SessionStatusViewBinding : ExtraDataBinding {

    protected lateinit var sessionStatusText: TextView
    protected lateinit var sessionStatusImage: ImageView
    protected lateinit var itemView: View

    override fun bindView(view: View) {
        itemView = view

        sessionStatusText = itemView.findViewById(R.id.tv_session_status)
        sessionStatusImage = itemView.findViewById(R.id.iv_session_status)
    }

    override fun bindExtraData(extraData: Map<String, Any?>?) {
        // The safe cast gives null when the map is null, the key is absent or the value has
        // another type, and all three cases take the clearing branch.
        setSessionStatus(extraData?.get(SESSION_STATUS) as? SessionStatusModel)
    }

    protected open fun setSessionStatus(sessionStatusModel: SessionStatusModel?) {

        if (sessionStatusModel == null) {

            sessionStatusText.text = ""
            sessionStatusText.invisible()

            // Dropping the drawable removes any image left from an earlier bind when the same row
            // view is reused.
            sessionStatusImage.setImageDrawable(null)
            sessionStatusImage.gone()
            return
        }

        if (sessionStatusModel.imageUrl == null) {
            populateSessionStatusText(this, sessionStatusModel)
        } else {

            // The label is hidden before the load starts, so it only comes back through
            // onLoadFailed.
            sessionStatusText.invisible()

            sessionStatusImage.visible()
            // Glide.with(itemView) ties the request to the lifecycle of the view's host.
            Glide.with(itemView)
                .load(sessionStatusModel.imageUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Falls back to the text label when the status image can't be loaded
                        populateSessionStatusText(this@SessionStatusViewBinding, sessionStatusModel)
                        // Returning false leaves Glide to finish its normal failure handling on
                        // the target after the label is shown.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // This runs only on success, using altText when present and otherwise the
                        // label text.
                        sessionStatusImage.contentDescription = sessionStatusModel.altText
                            ?: sessionStatusModel.text
                        // Returning false lets Glide put the drawable into sessionStatusImage
                        // itself.
                        return false
                    }

                })
                .into(sessionStatusImage)
        }
    }

    companion object {

        private const val SESSION_STATUS = "session_status"

        /**
         * Takes the binding explicitly so it can be called both from setSessionStatus and from
         * inside the anonymous listener, where this is the listener.
         */
        @JvmStatic
        internal fun populateSessionStatusText(
            binding: SessionStatusViewBinding,
            model: SessionStatusModel
        ) {
            val sessionStatusImage = binding.sessionStatusImage
            sessionStatusImage.gone()

            val sessionStatusText = binding.sessionStatusText
            sessionStatusText.visible()
            sessionStatusText.text = model.text
            binding.sessionStatusText.contentDescription = model.text
            // When Theme.parseColor gives null for the model's colour, the theme subtitle colour
            // is used instead.
            var color = Theme.parseColor(model.textColor)
            if (color == null) {
                color = Theme.getColor(
                    sessionStatusText.context,
                    R.color.schedule_v2_session_subtitle_text_color
                )
            }
            sessionStatusText.setTextColor(color)
        }
    }

}
