package com.selbero.azimov.fragments.directmessage.view.model

import com.pritelor.mvi.model.MviViewModel
import com.selbero.azimov.fragments.directmessage.view.intent.DirectMessageInboxIntent
import com.selbero.azimov.fragments.directmessage.view.state.DirectMessageInboxViewState
import com.selbero.azimov.fragments.directmessage.view.state.PartialDirectMessageInboxViewState

abstract class MviDirectInboxViewModel :
    MviViewModel<DirectMessageInboxIntent, DirectMessageInboxViewState, PartialDirectMessageInboxViewState>()
