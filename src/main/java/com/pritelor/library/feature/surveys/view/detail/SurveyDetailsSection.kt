package com.pritelor.library.feature.surveys.view.detail

import android.database.Cursor
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.pritelor.core.model.Product
import com.pritelor.library.feature.surveys.SurveysAppComponent
import com.pritelor.library.feature.surveys.SurveysComponent
import com.pritelor.library.feature.surveys.domain.LinkedObjectDTO
import com.pritelor.library.feature.surveys.domain.SurveyResultDTO
import com.selbero.azimov.interfaces.DetailsSection
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Theme
import com.selbero.azimov.model.canonicalType
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.pojo.sections.DetailsSectionImpl
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.ReplaceInfoUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicBoolean

import com.selbero.azimov.R

/**
 * Detail row linking the shown data object to its surveys. For logged-in users it stays hidden
 * until a lookup returns a survey.
 */
class SurveyDetailsSection(
  sectionInfo: Cursor,
  view: DetailsView,
  dataObject: DataObject
) : DetailsSectionImpl(sectionInfo, view, dataObject) {
  companion object {
    const val STYLE = "survey"
  }

  /**
   * Cleared in cleanUp, so a lookup still pending then cannot update the section.
   */
  private val disposables = CompositeDisposable()

  // Atomic boolean for safe multi threaded access
  private val hasSurvey = AtomicBoolean(false)

  override fun initView(parent: ViewGroup): View {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.row_2lines, parent, false)
    val thumbnail = view.findViewById<View>(R.id.thumbnail) as ImageView
    val title = view.findViewById<View>(R.id.title) as TextView
    val subtitle = view.findViewById<View>(R.id.subtitle) as TextView

    val comp = Product.getInstance().getScreenComponent(SurveysComponent::class.java)
    val appComp = Product.getInstance().getAppComponent(SurveysAppComponent::class.java)

    // The same type and id feed both the nav target and the survey lookup, so the row opens what
    // was checked. A serial of 42 becomes id "42".
    val dto = LinkedObjectDTO(
      dataObject.canonicalType(), dataObject.serial.toString())

    // Build nav object according to comp path & hardcoded "type" and "id" nav params
    val nav = Nav(
      Uri.Builder().path(comp.path)
        .appendQueryParameter("type", dto.type)
        .appendQueryParameter("id", dto.id)
        .build()
    )

    thumbnail.setImageDrawable(Theme.getDrawable("ic_surveys_details", true))
    thumbnail.visibility = View.VISIBLE
    title.text = comp.config.detailsSectionTitle()
    title.contentDescription = title.text
    subtitle.text = comp.config.detailsSectionSubtitle()
    view.setOnClickListener {
      ReplaceInfoUtil.post(nav)
    }

    // The lookup runs asynchronously. Until it reports a survey, getStatus sees false.
    checkForSurveys(appComp, dto)

    return view
  }

  /**
   * Users who are not logged in always see the section, whatever the lookup returns.
   */
  override fun getStatus(): DetailsSection.Status {
    // Hide the survey section for a logged in user when no survey is available
    if (AttendeeApi.getInstance().isLoggedIn && !hasSurvey.get()) {
      return DetailsSection.Status.HIDDEN
    }

    return DetailsSection.Status.VISIBLE
  }

  override fun cleanUp() {
    super.cleanUp()
    disposables.clear()
  }

  private fun checkForSurveys(component: SurveysAppComponent, linkedObject: LinkedObjectDTO) {
    // firstElement takes the first non-empty success and ends there. If none arrives, neither
    // callback runs and hasSurvey stays false.
    val surveysMaybe = component.relatedSurveysUseCase
      .getSurveys(linkedObject)
      .filter {
        // Success result with a populated linked surveys collection
        // is the only check that is needed here
        it is SurveyResultDTO.Success && it.surveys.isNotEmpty()
      }
      .firstElement()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())

    disposables.add(
      surveysMaybe.subscribe(
        // If the Surveys are not empty there are surveys available to take
        {
          // The status is stored before notifying, so getStatus reads the new value.
          updateViewStatus(true)
          notifySectionUpdate()
        },
        {
          // On error, treat as no surveys available
          updateViewStatus(false)
        }
      )
    )
  }

  private fun updateViewStatus(hasSurvey: Boolean) {
    this.hasSurvey.set(hasSurvey)

    // Only toggle visibility once the view has been created
    if (mView != null) {
      toggleVisibilityFromStatus()
    }
  }
}
