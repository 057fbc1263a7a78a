/*
 * Every input the view can send is one sealed type, so an exhaustive `when` must handle each of
 * these intents.
 */
package com.pritelor.library.feature.today.view

import android.net.Uri
import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.schedule.api.domain.model.AuthState

sealed class TodayViewIntent {
  data object Load : TodayViewIntent()
  data class DeepLink(val uri: Uri) : TodayViewIntent()

  data class Action(
    val actionModel: ActionModel,
    val source: ActionSource,
  ) : TodayViewIntent()

  data class ConsumeTakeOverAction(
    val takeOverAction: ActionModel,
    val nextAction: ActionModel,
    val source: ActionSource?,
  ) : TodayViewIntent()

  data class AuthChange(
    val state: AuthState,
  ) : TodayViewIntent()

  data object ClearEphemeral : TodayViewIntent()

  enum class ActionSource {
    Carousel,
    List;

    /**
     * An empty companion lets extension functions be called as ActionSource.name().
     */
    companion object
  }
}
