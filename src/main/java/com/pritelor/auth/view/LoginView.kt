package com.pritelor.auth.view

import com.pritelor.auth.view.state.LoginViewState

/**
 * The login screen
 */
interface LoginView {

    fun render(viewState: LoginViewState)
}
