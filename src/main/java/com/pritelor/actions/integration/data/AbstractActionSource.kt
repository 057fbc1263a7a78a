/*
 * Base for action sources that publish models through a shared BehaviorSubject.
 */
package com.pritelor.actions.integration.data

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionSource

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

abstract class AbstractActionSource<T : ActionModel> : ActionSource<T> {
  /**
   * Subclasses push models here; as a BehaviorSubject, it replays the latest pushed model to each
   * new subscriber.
   */
  protected val subject: BehaviorSubject<T> = BehaviorSubject.create()
  override fun getUpdates(): Observable<T> {
    return subject
  }
}
