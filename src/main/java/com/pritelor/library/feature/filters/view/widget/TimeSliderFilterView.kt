/*
 * Shows a two-thumb time-of-day slider as a filter and publishes the chosen range as minutes after
 * midnight. initView must run first: it reads an IntRange as the slider bounds, inflates and
 * themes the layout, and registers the thumb listener, which relabels the view and pushes a range
 * into selectionSubject. updateValue moves the thumbs from an outside range and refreshes the
 * label. formatDisplay and minutesToString turn minute counts into local time text, with an
 * optional timezone abbreviation that initView captures.
 */
package com.pritelor.library.feature.filters.view.widget

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pritelor.library.feature.filters.view.FilterView
import com.pritelor.library.feature.filters.view.semantics.FilterSemantics
import com.pritelor.library.feature.filters.view.theme.FilterTheme
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import io.apptik.widget.MultiSlider
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

open class TimeSliderFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FilterView {

  companion object {
    const val MINUTES_IN_DAY = 24 * 60
  }

  protected open lateinit var slider: MultiSlider
  protected open lateinit var sliderRange: IntRange
  protected open lateinit var valueText: TextView
  /**
   * A BehaviorSubject, so a new subscriber gets the latest emitted range straight away.
   */
  protected open val selectionSubject = BehaviorSubject.create<Any>()
  protected open var displayTimezone = false
  /**
   * Midnight of the day the view was built, in the device zone. minutesToString adds minute
   * offsets to it, so 90 becomes 01:30.
   */
  protected open val today = ZonedDateTime.now().truncatedTo(ChronoUnit.DAYS)
  protected lateinit var semantics: FilterSemantics
  protected open lateinit var timezoneAbbreviation: String

  override val view: View
    get() = this

  override val selectionOutput: Observable<Any>
    get() = selectionSubject

  override fun initView(title: String, semantics: FilterSemantics, theme: FilterTheme, sourceData: Any, state : Any?, config: ScheduleConfig) {
    // Source data that is not an IntRange returns before inflating, which leaves the lateinit
    // fields unset, and updateValue and formatDisplay read them.
    sliderRange = sourceData as? IntRange ?: return
    this.semantics = semantics

    LayoutInflater.from(context).inflate(R.layout.filters_slider_filter, this, true)
    slider = findViewById(R.id.ms_filter)
    valueText = findViewById(R.id.tv_filter_value)
    findViewById<TextView>(R.id.tv_title)?.apply {
      text = title
      contentDescription = title
      setTextColor(theme.sectionHeaderColor)
      setBackgroundColor(theme.filterHeaderBackgroundColor)
    }

    slider = findViewById(R.id.ms_filter)
    slider.contentDescription = "Time Slider"
    slider.setMax(sliderRange.last)
    slider.setMin(sliderRange.first)

    visibility = if (config.shouldShowTemporalFilter()) View.VISIBLE else View.GONE

    slider.setOnThumbValueChangeListener { multiSlider, thumb, thumbIndex, value ->
      val selectedRange = IntRange(multiSlider.getThumb(0).value, multiSlider.getThumb(1).value)
      valueText.text = formatDisplay(selectedRange.first, selectedRange.last)
      // A thumb at either edge of the slider widens that side to the whole day. For a slider of
      // 360..1320, thumbs at 360 and 900 emit 0..900, and thumbs at 600 and 1320 emit 600..1440.
      val min = if (selectedRange.first != sliderRange.first) {
        selectedRange.first
      } else {
        0
      }
      val max = if (selectedRange.last == sliderRange.last) {
        MINUTES_IN_DAY
      } else {
        selectedRange.last
      }
      selectionSubject.onNext(IntRange(min, max))
    }

    with (valueText) {
      setTextColor(theme.timeSliderFontColor)
    }

    val viewContext = this@TimeSliderFilterView.context
    slider.apply {
      getThumb(0).setThumb(theme.getTimeSliderThumbDrawable(viewContext))
      getThumb(1).setThumb(theme.getTimeSliderThumbDrawable(viewContext))
      setTrackDrawable(theme.getTimeSliderTrackDrawable(viewContext))
      getThumb(1).setRange(theme.getTimeSliderRangeDrawable(viewContext))
      getThumb(0).setRange(theme.getTimeSliderTrackDrawable(viewContext))
      background = null
    }
    displayTimezone = config.shouldDisplayTimezone()
    // This zone only sets the abbreviation text; the times themselves are still built from today
    // in the device zone.
    val time = ZonedDateTime.now(ZoneId.of(config.defaultTimeZone()))
    timezoneAbbreviation = getTimezone(time)
  }

  protected open fun formatDisplay(min: Int, max: Int): Spanned {
    val minStr = minutesToString(min)
    val maxStr = minutesToString(max)
    val value = String.format(semantics.temporalFilterSubTitle, minStr, maxStr)
    val spannable = SpannableStringBuilder(value)
    if (displayTimezone) {
      val string = String.format(semantics.temporalFilterTimezone, timezoneAbbreviation)
      val timezoneValue = SpannableString(string)
      spannable.append(timezoneValue)
    }
    val darkGrey = ContextCompat.getColor(context, R.color.filters_dark_gray)
    // Greys the template's literal text. It assumes the template starts with the first
    // placeholder: for "%s to %s" with "9:00 AM", the span covers characters 7..11, which is " to
    // ".
    spannable.setSpan(ForegroundColorSpan(darkGrey), minStr.length, minStr.length + String.format(semantics.temporalFilterSubTitle, "", "").length, 0)
    return spannable
  }

  protected open fun minutesToString(minutes: Int): String {
    // The pattern follows the device's 12- or 24-hour setting, so 810 shows as "1:30 PM" or
    // "13:30".
    return today.plusMinutes(minutes.toLong()).format(DateTimeFormatter.ofPattern((android.text.format.DateFormat.getTimeFormat(context) as SimpleDateFormat).toPattern()))
  }

  override fun updateValue(newValue: Any) {
    val range = newValue as? IntRange ?: return
    // Despite the names, min is the upper bound clamped to the slider's last value and max is the
    // lower bound clamped to its first. With a slider of 0..1440 and a range of 300..2000, the
    // thumbs go to 300 and 1440.
    val min = Math.min(sliderRange.last, range.last)
    val max = Math.max(sliderRange.first, range.first)
    slider.getThumb(1).value = min
    slider.getThumb(0).value = max
    val value = formatDisplay(max, min)
    valueText.text = value
    valueText.contentDescription = value
  }

  // Shortens whole-hour offsets, e.g. "GMT+05:00" becomes "GMT+5"
  private fun getTimezone(time: ZonedDateTime): String {
    var timezoneTitle: String = time.format(DateTimeFormatter.ofPattern("zzz"))
    val values = timezoneTitle.split(":")
    // Only whole-hour offsets are shortened; "GMT+05:30" stays as it is.
    if (values.getOrNull(1) == "00") {
      timezoneTitle = values.get(0).replace("+0", "+").replace("-0", "-")
    }
   return timezoneTitle
  }

}
