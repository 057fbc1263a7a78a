package com.pritelor.screen.favorites.sessions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.config.SEMANTICS
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.sponsorship.view.LinkUtil
import com.pritelor.mvi.view.MviListFragment
import com.pritelor.screen.favorites.common.FavoriteSessionIntent
import com.selbero.azimov.R
import com.selbero.azimov.controllers.AdBannerClickTrackEvent
import com.selbero.azimov.controllers.AdBannerImpressionTrackEvent
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.model.IBanner
import com.selbero.azimov.util.FileCache
import com.selbero.azimov.view.emptyview.EmptyView

/**
 * The list of favorite sessions, by day, with the ad banners of its page on top
 */
class FavoriteSessionListFragment :
    MviListFragment<GenericViewModel, FavoriteSessionIntent, FavoriteSessionState, FavoriteSessionViewState>() {

    private val screenComponent: FavoriteScreenComponent =
        Product.getInstance().getScreenComponent(FavoriteScreenComponent::class.java)

    override val viewModel: FavoriteSessionViewModel by lazy {
        ViewModelProvider(this, screenComponent.favoriteViewModelFactory)[FavoriteSessionViewModel::class.java]
    }

    private var banners: LinearLayout? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listViewAdapter = Product.getInstance().getCustomListAdapter(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_favorite_sessions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        banners = view.findViewById(R.id.ll_favorite_banners)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getRecyclerView(view: View): RecyclerView = view.findViewById(R.id.rv_favorite_sessions)

    override fun getEmptyView(view: View): EmptyView =
        EmptyView.Builder
            .with(view.findViewById<View>(R.id.ev_favorite_sessions) as EmptyView)
            .title(SEMANTICS.favoritesEmptyTitle())
            .subtitle(SEMANTICS.favoritesEmptySubtitle())
            .build()

    override fun onResume() {
        super.onResume()
        viewModel.onIntent(FavoriteSessionIntent.LoadFavorites(getTypes()))
        viewModel.onIntent(FavoriteSessionIntent.LoadAdBanners(getAdPage()))
    }

    /**
     * The banners' state carries only the banners: the list keeps its rows
     */
    override fun render(state: FavoriteSessionState) {
        val stateBanners = state.banners
        if (stateBanners != null) {
            showBanners(stateBanners)
        } else {
            super.render(state)
        }
    }

    private fun showBanners(list: List<IBanner>) {
        val container = banners ?: return
        container.removeAllViews()
        val tracker = Product.getInstance().get(AnalyticsComponent::class).analyticsTrackUseCase
        list.forEach { banner ->
            val image = ImageView(container.context)
            image.adjustViewBounds = true
            image.contentDescription = banner.altText()
            image.setOnClickListener {
                tracker.track(AdBannerClickTrackEvent(banner))
                LinkUtil.launchLink(banner.url_link(), requireActivity())
            }
            banner.loadPicture(container.context, false, false, FileCache.ListenerBitmap { _, bitmap, _ ->
                image.setImageBitmap(bitmap)
            })
            container.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            tracker.track(AdBannerImpressionTrackEvent(banner))
        }
        container.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The details display types of the sessions listed (the link's `type`, comma separated); all without
     */
    private fun getTypes(): List<String> =
        getNavFromArgs()?.getQueryString("type")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?: emptyList()

    private fun getAdPage(): String = getNavFromArgs()?.adPage?.takeIf { it.isNotEmpty() } ?: PAGE

    override fun updateListPosition(position: Int) {
        viewModel.onIntent(FavoriteSessionIntent.UpdateListPosition(position))
    }

    override fun clearListPosition() {
        viewModel.onIntent(FavoriteSessionIntent.UpdateListPosition(null))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        banners = null
    }

    companion object {
        /** The ad page of the favorites lists (`advertising_links.page`) */
        const val PAGE = "favorites"
    }
}
