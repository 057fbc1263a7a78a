package com.selbero.azimov.fragments.directmessage.view.state

import com.pritelor.mvi.model.MviPartialState
import com.selbero.azimov.fragments.directmessage.view.model.DirectMessageInboxViewModel

sealed class PartialDirectMessageInboxViewState : MviPartialState<DirectMessageInboxViewState>() {

    data class Data(private val data: List<DirectMessageInboxViewModel>) : PartialDirectMessageInboxViewState() {
        override fun reduce(previousState: DirectMessageInboxViewState) =
            previousState.copy(loading = false, data = data, error = null)
    }

    class Empty : PartialDirectMessageInboxViewState() {
        override fun reduce(previousState: DirectMessageInboxViewState) =
            previousState.copy(loading = false, data = emptyList(), error = null)
    }

    data class Position(private val position: Int?) : PartialDirectMessageInboxViewState() {
        override fun reduce(previousState: DirectMessageInboxViewState) =
            previousState.copy(position = position)
    }
}
