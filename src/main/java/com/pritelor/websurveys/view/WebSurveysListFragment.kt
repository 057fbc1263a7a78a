package com.pritelor.websurveys.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pritelor.websurveys.R
import com.pritelor.websurveys.WebSurveysConfig
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import com.selbero.azimov.util.Util
import com.selbero.azimov.view.emptyview.EmptyView

/**
 * A tab of the web surveys screen: its surveys, each opening in the web view (or the browser, when the
 * settings say so), or its empty message
 */
class WebSurveysListFragment : Fragment() {

    private val config = WebSurveysConfig()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_surveys_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView = view.findViewById<ListView>(R.id.lv_web_surveys)
        val emptyView = view.findViewById<EmptyView>(R.id.layout_empty)

        when (val viewModel = arguments?.getSerializable(ARG_VIEW_MODEL) as? WebSurveysViewModel) {
            is WebSurveysViewModel.ListModel -> {
                emptyView.visibility = View.GONE
                listView.adapter = SurveysAdapter(viewModel.surveys)
                listView.setOnItemClickListener { _, _, position, _ -> open(viewModel.surveys[position]) }
            }
            is WebSurveysViewModel.EmptyModel -> {
                listView.visibility = View.GONE
                EmptyView.Builder.with(emptyView)
                    .picture(viewModel.picture)
                    .title(viewModel.title)
                    .subtitle(viewModel.subtitle)
                    .build()
            }
            null -> listView.visibility = View.GONE
        }
    }

    private fun open(survey: WebSurveysViewModel.ListModel.Survey) {
        if (config.openSurveyExternally()) {
            Util.browser_intent(requireContext(), survey.url)
        } else {
            val nav = Nav("/web")
            nav.setTargetUrl(survey.url)
            nav.setTitle(survey.title)
            ReplaceInfoUtil.post(nav)
        }
    }

    private class SurveysAdapter(private val surveys: List<WebSurveysViewModel.ListModel.Survey>) : BaseAdapter() {

        override fun getCount(): Int = surveys.size

        override fun getItem(position: Int): Any = surveys[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                ?: LayoutInflater.from(parent.context).inflate(com.selbero.azimov.R.layout.row_2lines, parent, false)
            view.findViewById<TextView>(com.selbero.azimov.R.id.title).text = surveys[position].title
            view.findViewById<View>(com.selbero.azimov.R.id.subtitle).visibility = View.GONE
            return view
        }
    }

    companion object {
        private const val ARG_VIEW_MODEL = "WebSurveysListFragment.viewModel"
    }
}
