/*
 * Binds the generic MVI view model to login intents, the full login state and partial login
 * states.
 */
package com.pritelor.auth.view.model

import com.pritelor.auth.view.intent.MviLoginIntent
import com.pritelor.auth.view.state.LoginViewState
import com.pritelor.auth.view.state.PartialLoginViewState
import com.pritelor.mvi.model.MviViewModel

abstract class MviLoginViewModel : MviViewModel<MviLoginIntent, LoginViewState, PartialLoginViewState>()
