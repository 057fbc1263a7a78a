package com.pritelor.interests.action.domain

import com.pritelor.actions.api.ActionInvokeUseCase
import com.pritelor.interests.action.data.InterestActionModel
import com.pritelor.interests.feature.domain.InterestUseCase

import io.reactivex.Observable

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.rxObservable

/** Toggles the interest of the action's object */
class InterestActionUseCase(private val interestUseCase: InterestUseCase) : ActionInvokeUseCase<InterestActionModel> {

    override fun invoke(action: InterestActionModel): Observable<InterestActionModel> {
        val interest = action.interest ?: return Observable.just(action)
        return rxObservable {
            interestUseCase.updateToNextValue(interest).map { action.copy(interest = it) }.collect { send(it) }
        }
    }
}
