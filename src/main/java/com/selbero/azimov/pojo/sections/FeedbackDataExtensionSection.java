/*
 * Data extension section for feedback: it builds a FeedbackAdapter that carries the validation
 * controller, and detaches itself for events outside a time window. isFeedbackVisible sets that
 * window from the debug setting, the event's start and stop times, an optional per-section start
 * offset and two config values. Data objects that are not events skip the check and take the
 * parent's status.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.CONFIG;
import com.pritelor.core.model.DebugSettings;
import com.selbero.azimov.adapter.DataExtensionAdapter;
import com.selbero.azimov.adapter.FeedbackAdapter;
import com.selbero.azimov.controllers.FeedbackValidationController;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.util.DateUtil;

import java.util.Date;

import org.json.JSONObject;

public class FeedbackDataExtensionSection extends DataExtensionSection {

  private static final String JSON_START_TIME_OFFSET = "time_start_offset";
  /**
   * Handed to each FeedbackAdapter this section builds.
   */
  private FeedbackValidationController mFeedbackValidationController;

  public FeedbackDataExtensionSection(final Cursor cursor, final DetailsView fragment,
                                      final DataObject dataObject, FeedbackValidationController feedbackValidationController) {
    super(cursor, fragment, dataObject);
    mFeedbackValidationController = feedbackValidationController;
  }

  @Override
  protected DataExtensionAdapter getDataExtensionAdapter() {
    final FragmentActivity activity = getActivity();
    // No adapter is built once the activity is gone.
    if (activity == null) {
      return null;
    } else {
      return new FeedbackAdapter(
          activity,
          null,
          mHeaderTitle,
          mStyle,
          false,
          mDataExtensionKey,
          mStyleOptions,
          mDataObject,
          mFeedbackValidationController);
    }
  }

  public static boolean isFeedbackVisible(final Event event) {
    return isFeedbackVisible(event, null);
  }

  /**
   * Example: the config offset is 600, so 600000 ms, and the event runs 10:00 to 11:00 with a 3600
   * s hide buffer. Feedback is hidden before 10:10, shown from 10:10 to 12:00, and hidden after
   * that. The debug setting skips every check.
   */
  public static boolean isFeedbackVisible(final Event event, final JSONObject jso) {

    // Must be visible if in debug mode
    if (DebugSettings.getInstance().getShowHiddenFeedback()) {
      return true;
    }

    final Date timeStart = event.timeStart();
    if (null == timeStart) {
      // An event without a start time always shows feedback once the debug check is past.
      return true;
    }

    final long ts = timeStart.getTime();

    // Ensure current time is >= timeStart
    final long now = DateUtil.currentDateTime().getTime();

    // With this config flag set, feedback stays hidden until the start time.
    if (CONFIG.detailFeedbackShowAtTimeStart() && now < ts) {
      return false;
    }

    // Is currently before offset
    long twsOffset = Long.MAX_VALUE;

    if (jso != null) {
      // The section's own offset is added to the start time as is, without the
      // seconds-to-milliseconds scaling applied to the config default below.
      twsOffset = jso.optLong(JSON_START_TIME_OFFSET, Long.MAX_VALUE);
    }

    if (Long.MAX_VALUE == twsOffset) {

      final long defOffset = CONFIG.feedbackTimeStartOffset();
      if (defOffset != Long.MAX_VALUE) {
        // The config default is in seconds and is scaled by 1000; it is used only when the section
        // gives no offset.
        twsOffset = 1000L * defOffset;
      }

    }

    if (twsOffset != Long.MAX_VALUE && now < (twsOffset + ts)) {
      return false;
    }

    // The buffer in seconds is converted to milliseconds; zero disables the cut-off after the
    // event.
    final long htsOffset = CONFIG.feedbackHidePastEventBufferSeconds() * 1000;

    Date eventTime = event.timeStop();
    // With no stop time, the buffer is counted from the start time.
    long compareTime = eventTime == null ? ts : eventTime.getTime();

    return htsOffset == 0 || now <= (compareTime + htsOffset);
  }

  @Override
  public Status getStatus() {
    if (mDataObject instanceof Event) {

      // Enforce start time
      if (!isFeedbackVisible((Event) mDataObject,
          mStyleOptions)) {

        return Status.NOT_ATTACHED;
      }
    }

    return super.getStatus();
  }

}
