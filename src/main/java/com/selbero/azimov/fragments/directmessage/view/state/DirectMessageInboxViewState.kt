package com.selbero.azimov.fragments.directmessage.view.state

import com.pritelor.mvi.model.MviListState
import com.selbero.azimov.fragments.directmessage.view.model.DirectMessageInboxViewModel

data class DirectMessageInboxViewState(
    override val loading: Boolean = false,
    override val data: List<DirectMessageInboxViewModel> = emptyList(),
    override val error: Throwable? = null,
    override val position: Int? = null
) : MviListState<DirectMessageInboxViewModel>
