/*
 * Hosts the web surveys screen as the view half of an MVP pair. The presenter is built from the
 * registered screen component and AttendeeApi, and it loads on every resume. Its callbacks switch
 * between the tabbed content and a shared empty view that shows loading, login or error. The
 * lateinit views are set in onViewCreated, so presenter callbacks must come after it. Each view
 * model becomes one pager tab backed by a list fragment.
 */
package com.pritelor.websurveys.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pritelor.core.fragment.MVPAzimovFragmentImpl
import com.pritelor.core.model.Product
import com.pritelor.screen.ScreenComponent
import com.pritelor.util.showDefaultEmptyView
import com.pritelor.websurveys.R
import com.pritelor.websurveys.WebSurveysComponent
import com.selbero.azimov.model.Theme
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.PagerStripUtil
import com.selbero.azimov.view.PagerSlidingTabStrip
import com.selbero.azimov.view.emptyview.EmptyView

class WebSurveysFragment : MVPAzimovFragmentImpl<WebSurveysView, WebSurveysPresenter>(), WebSurveysView {

    /**
     * Attached only to the login empty view; it passes the host activity and null to the login
     * call.
     */
    private val loginClickListener = View.OnClickListener {
        AttendeeApi.getInstance().login(activity, null)
    }

    /**
     * Retry reruns the same load that onResume triggers.
     */
    private val retryClickListener = View.OnClickListener {
        presenter.load()
    }

    /**
     * Reading any of these fields before onViewCreated assigns them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var emptyView: EmptyView
    private lateinit var contentView: View
    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: WebSurveysFragment.WebSurveysPagerAdapter
    private lateinit var tabStrip: PagerSlidingTabStrip

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_surveys, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //find view
        emptyView = view.findViewById<View>(R.id.layout_empty) as EmptyView
        contentView = view.findViewById(R.id.rl_content)
        viewPager = view.findViewById<View>(R.id.view_pager) as ViewPager
        tabStrip = view.findViewById<View>(R.id.tabs) as PagerSlidingTabStrip

        EmptyView.Builder
            .with(emptyView)
            .build()

        // The child manager makes the page fragments belong to this fragment and not to the
        // activity.
        val fragmentManager = childFragmentManager
        pagerAdapter = WebSurveysFragment.WebSurveysPagerAdapter(fragmentManager)
        viewPager.adapter = pagerAdapter
        PagerStripUtil.stylePagerSlidingStrip(tabStrip)

        //theming
        view.setBackgroundColor(Theme.getColor(applicationContext, com.selbero.azimov.R.color.default_main_bg))
    }

    /**
     * The load runs on every resume, so returning to the screen, for example after login,
     * refreshes the data.
     */
    override fun onResume() {
        super.onResume()

        //load
        presenter.load()
    }

    /**
     * The cast throws if the registered component is not a WebSurveysComponent.
     */
    override fun createPresenter(): WebSurveysPresenter {
        val component = Product
            .getInstance()
            .getScreenComponent(WebSurveysComponent::class.java) as WebSurveysComponent
        val attendeeApi = AttendeeApi.getInstance()

        return WebSurveysPresenter(component, attendeeApi)
    }

    override fun createView(): WebSurveysView = this

    override fun setData(viewModels: List<WebSurveysViewModel>) {
        pagerAdapter.swapData(viewModels)

        // A single view model hides the strip. An empty list takes the else branch and shows the
        // strip over an empty pager.
        if (viewModels.size == 1) {
            //No need to show the strip
            tabStrip.visibility = View.GONE
        } else {
            tabStrip.visibility = View.VISIBLE
            // Rebinding after swapData makes the tabs read the new page titles.
            tabStrip.setViewPager(viewPager)
        }
    }

    override fun showContent() {
        hideEmptyView()
        contentView.visibility = View.VISIBLE
    }

    override fun showLoading() {
        // INVISIBLE, unlike GONE, keeps the content's layout space while loading.
        contentView.visibility = View.INVISIBLE
        showLoadingEmptyView()
    }

    override fun showLogin(picture: Drawable?, title: String?, subtitle: String?, buttonText: String?) {
        showDefaultEmptyView(emptyView, picture, title, subtitle, buttonText, loginClickListener)
    }

    override fun showError(e: Throwable) {
        // Explicitly picks the default implementation declared on WebSurveysView.
        super<WebSurveysView>.showError(e)
    }

    override fun showError(picture: Drawable?, title: String?, subtitle: String?, buttonText: String?) {
        showDefaultEmptyView(emptyView, picture, title, subtitle, buttonText, retryClickListener)
    }


    private fun showLoadingEmptyView() {
        // loading state
        emptyView.state = 1
        emptyView.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        emptyView.visibility = View.GONE
    }

    /**
     * With this behavior, only the visible page reaches the resumed state, and the other pages
     * stop at started.
     */
    class WebSurveysPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private var viewModels: List<WebSurveysViewModel> = listOf()

        /**
         * The list reference is replaced, then notify makes the pager query count, titles and
         * positions again.
         */
        fun swapData(viewModels: List<WebSurveysViewModel>) {
            this.viewModels = viewModels
            notifyDataSetChanged()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return viewModels[position].category
        }

        override fun getCount(): Int {
            return viewModels.size
        }

        override fun getItem(position: Int): Fragment {
            val surveyListFragment = WebSurveysListFragment()
            val args = Bundle()
            // putSerializable only accepts this because WebSurveysViewModel is Serializable. The
            // list fragment must read it back under the same key.
            args.putSerializable("WebSurveysListFragment.viewModel", viewModels[position])
            surveyListFragment.arguments = args

            return surveyListFragment
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, so no
         * page keeps a stale view model after swapData.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }
}
