/*
 * Fills Google Maps info windows from one layout that is inflated once and refilled for each
 * marker. getInfoWindow returns null, so the map keeps its default frame and asks getInfoContents,
 * which fills the shared view through render. A shown info window does not redraw by itself, so an
 * uncached venue picture triggers one showInfoWindow call per marker. A flag that is re-armed
 * whenever a different marker is rendered guards that call.
 */
package com.selbero.azimov.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.map.ShareMarkerUtil
import com.selbero.azimov.model.MarkerObject
import com.selbero.azimov.model.Venue
import com.selbero.azimov.util.FileCache
import com.selbero.azimov.util.ImageUtil
import com.selbero.azimov.util.ViewUtil

/**
 * Adapter
 */
class CustomInfoWindowAdapter(container: ViewGroup) : GoogleMap.InfoWindowAdapter {
    /**
     * ViewContents
     */
    private var viewContents: View

    /**
     * Current icon
     */
    private var currentMarkerInfoWindowIconToUpdate = true

    /**
     * Marker whose info window was rendered last
     */
    private var lastRenderedMarker: Marker? = null

    /**
     * Context
     */
    private var context: Context = Controller.getContext()

    init {
        // attachToRoot is false, so the container only supplies layout parameters; the map, not
        // the container, hosts the view.
        viewContents = LayoutInflater.from(context).inflate(R.layout.marker_info_window, container, false)
    }

    /**
     * Override of info window
     *
     * @param [marker] marker
     * @return Null always
     */
    override fun getInfoWindow(marker: Marker): View? {
        // override this to use the whole template
        // which we dont
        return null
    }

    /**
     * Override of info contents to return the
     * view contents
     *
     * @param [marker] marker
     * @return View
     */
    override fun getInfoContents(marker: Marker): View? {
        // The same view instance is returned for every marker, so each render overwrites the
        // fields it uses.
        render(marker, viewContents)
        return viewContents
    }

    /**
     * Render
     *
     * @param   [marker]    Marker
     * @param   [view]      Info view
     */
    private fun render(marker: Marker, view: View?) {
        // A new marker re-arms the one-time refresh. Rendering the same marker again, as happens
        // after showInfoWindow, keeps the flag cleared, so the refresh cannot repeat.
        if (marker != lastRenderedMarker) {
            lastRenderedMarker = marker
            currentMarkerInfoWindowIconToUpdate = true
        }
        var badge: ImageView? = view?.findViewById(R.id.marker_info_window_image)
        var title: TextView? = view?.findViewById(R.id.marker_info_window_title)
        var desc: TextView? = view?.findViewById(R.id.marker_info_window_subtitle)
        // Markers that yield no marker object, or a type other than VENUE or USER_PIN, leave the
        // view as it is.
        var markerObject = ShareMarkerUtil.createMarkerObject(marker)
        if (markerObject != null) {
            if (markerObject.markerType == MarkerObject.TYPE.VENUE) {
                var venue = Venue(markerObject.markerSerial)
                var pictureUrl = venue.picture_url()
                if (!TextUtils.isEmpty(pictureUrl)) {
                    // A picture already in FileCache is loaded without the refresh listener; an
                    // uncached one shows the venue placeholder until it arrives.
                    if (!FileCache.getInstance().fileExists(pictureUrl)) {
                        ImageUtil.PopulateImageView.with(badge, pictureUrl)
                            .placeholder(ViewUtil.getPlaceholderDrawable(context, ViewUtil.PLACEHOLDER_TYPE.VENUE))
                            .onNewThreadListener {
                                // The first callback for a marker clears the flag and reopens its
                                // window, which calls getInfoContents again to redraw with the
                                // loaded image; later callbacks for that marker do nothing.
                                if (currentMarkerInfoWindowIconToUpdate) {
                                    currentMarkerInfoWindowIconToUpdate = false
                                    marker.showInfoWindow()
                                }
                            }.run()
                    } else {
                        ImageUtil.PopulateImageView.with(badge, pictureUrl).run()
                    }
                } else {
                    badge?.setImageDrawable(ViewUtil.getPlaceholderDrawable(context, ViewUtil.PLACEHOLDER_TYPE.VENUE))
                }
                title?.text = marker.title
                var eventCount = venue.eventCount(true)
                // With 3 events the line shows the x_events plural for quantity 3. With 0 events
                // it falls back to the venue subtitle and hides the line when that is empty.
                if (eventCount > 0) {
                    desc?.visibility = View.VISIBLE
                    desc?.text = context.getResources().getQuantityString(R.plurals.x_events, eventCount, eventCount)
                } else {
                    var subtitle = venue.subtitle()
                    if (!TextUtils.isEmpty(subtitle)) {
                        desc?.visibility = View.VISIBLE
                        desc?.text = subtitle
                    } else {
                        desc?.visibility = View.GONE
                    }
                }
            } else if (markerObject.markerType == MarkerObject.TYPE.USER_PIN) {
                // User pins show the app icon and the marker title with no subtitle line.
                badge?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.app_icon))
                title?.text = marker.title
                desc?.visibility = View.GONE
            }
        }
    }
}
