/*
 * RecyclerView adapter that shows a survey as rows of title, question and submit items, choosing a
 * view holder by item class and sending user input out as two Rx streams. Bound question holders
 * push answers into answerRelay and the submit holder pushes into submitRelay; callers read these
 * through answersIntent and submitIntent. Each binding's Disposable is kept both on the row's
 * itemView tag and in compositeDisposable, so recycling a row or calling destroy ends its
 * subscription. setSurveyItems diffs the new list off the main thread, then swaps the list and
 * dispatches updates on the main thread, where changed questions arrive as payloads for onChanged.
 */
package com.pritelor.library.feature.surveys.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.pritelor.library.feature.surveys.R
import com.pritelor.library.feature.surveys.view.model.AnswerViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyItemViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyMultiSelectQuestionViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyQuestionItemViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyRatingQuestionViewModel
import com.pritelor.library.feature.surveys.view.model.SurveySingleSelectQuestionViewModel
import com.pritelor.library.feature.surveys.view.model.SurveySubmitViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyTextQuestionViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyTitleViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyTrueFalseQuestionViewModel
import com.pritelor.library.feature.surveys.view.viewholder.SurveyMultiSelectQuestionViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveyQuestionViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveyRatingQuestionViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveySingleSelectQuestionViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveySubmitViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveyTextQuestionViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveyTitleViewHolder
import com.pritelor.library.feature.surveys.view.viewholder.SurveyTrueFalseQuestionViewHolder
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

public class SurveyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced only inside setSurveyItems after a diff finishes; it starts empty, so the first
     * list is dispatched as pure insertions.
     */
    private var surveyItems: List<SurveyItemViewModel> = mutableListOf()
    /**
     * PublishRelay never errors or completes and gives a subscriber only the items sent after it
     * subscribed.
     */
    private val answerRelay = PublishRelay.create<AnswerViewModel<*>>()
    private val submitRelay = PublishRelay.create<SurveySubmitViewModel>()
    /**
     * Holds one subscription per bound question or submit row until the row is recycled or destroy
     * is called.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * The diff still in flight; it is disposed when a newer list arrives so an older result cannot
     * overwrite it.
     */
    private var diffDisposable: Disposable? = null

    //region RecyclerView.Adapter

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // An unknown viewType, such as the -1 from getItemViewType, yields null here and the cast
        // to a non-null ViewHolder throws.
        return when (viewType) {
            TITLE_TYPE -> inflater
                    .inflate(R.layout.survey_title_row, parent, false)
                    .let { SurveyTitleViewHolder(it) }
            QUESTION_TEXT_TYPE -> inflater
                    .inflate(R.layout.survey_text_question_row, parent, false)
                    .let { SurveyTextQuestionViewHolder(it) }
            QUESTION_SINGLE_SELECT_TYPE -> inflater
                    .inflate(R.layout.survey_single_select_question_row, parent, false)
                    .let { SurveySingleSelectQuestionViewHolder(it) }
            QUESTION_MULTI_SELECT_TYPE -> inflater
                    .inflate(R.layout.survey_multi_select_question_row, parent, false)
                    .let { SurveyMultiSelectQuestionViewHolder(it) }
            QUESTION_RATING_TYPE -> inflater
                    .inflate(R.layout.survey_rating_question_row, parent, false)
                    .let { SurveyRatingQuestionViewHolder(it) }
            QUESTION_TRUE_FALSE_TYPE -> inflater
                    .inflate(R.layout.survey_true_false_question_row, parent, false)
                    .let { SurveyTrueFalseQuestionViewHolder(it) }
            SUBMIT_TYPE -> inflater
                    .inflate(R.layout.survey_submit_row, parent, false)
                    .let { SurveySubmitViewHolder(it) }
            else -> null
        } as RecyclerView.ViewHolder
    }

    /**
     * Partial bind path: DiffCallback.getChangePayload supplies the new item as the payload, so a
     * changed question is pushed into the existing holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only a single question payload is applied in place; several pending changes (size 2 or
        // more) or any other payload fall back to super, which runs the full two-argument bind.
        if (payloads.size == 1 && payloads[0] is SurveyQuestionItemViewModel<*, *>) {
            val viewModel = payloads[0]
            // No new subscription is made here, so the one stored by the last full bind keeps
            // feeding answerRelay.
            when (holder) {
                is SurveyTextQuestionViewHolder -> holder.onChanged(viewModel as SurveyTextQuestionViewModel)
                is SurveySingleSelectQuestionViewHolder -> holder.onChanged(viewModel as SurveySingleSelectQuestionViewModel)
                is SurveyMultiSelectQuestionViewHolder -> holder.onChanged(viewModel as SurveyMultiSelectQuestionViewModel)
                is SurveyRatingQuestionViewHolder -> holder.onChanged(viewModel as SurveyRatingQuestionViewModel)
                is SurveyTrueFalseQuestionViewHolder -> holder.onChanged(viewModel as SurveyTrueFalseQuestionViewModel)
                else -> super.onBindViewHolder(holder, position, payloads)
            }
        } else super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Full bind: the item at position must be the class that getItemViewType matched to this
     * holder, or the cast fails. The title row is bound without a subscription.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SurveyTitleViewHolder -> holder.onBind(surveyItems[position] as SurveyTitleViewModel)
            is SurveyTextQuestionViewHolder -> bindQuestion(holder, surveyItems[position] as SurveyTextQuestionViewModel)
            is SurveySingleSelectQuestionViewHolder -> bindQuestion(holder, surveyItems[position] as SurveySingleSelectQuestionViewModel)
            is SurveyMultiSelectQuestionViewHolder -> bindQuestion(holder, surveyItems[position] as SurveyMultiSelectQuestionViewModel)
            is SurveyRatingQuestionViewHolder -> bindQuestion(holder, surveyItems[position] as SurveyRatingQuestionViewModel)
            is SurveyTrueFalseQuestionViewHolder -> bindQuestion(holder, surveyItems[position] as SurveyTrueFalseQuestionViewModel)
            is SurveySubmitViewHolder -> bindSubmit(holder, surveyItems[position] as SurveySubmitViewModel)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Disposes the row's answer or submit subscription so a reused holder does not keep
        // sending events for its old item.
        recycleItem(holder)
    }

    override fun getItemCount(): Int = surveyItems.size

    /**
     * Must stay in step with onCreateViewHolder; an item class not listed here gives -1, which no
     * view holder handles.
     */
    override fun getItemViewType(position: Int) = when (surveyItems[position]) {
        is SurveyTitleViewModel -> TITLE_TYPE
        is SurveyTextQuestionViewModel -> QUESTION_TEXT_TYPE
        is SurveySubmitViewModel -> SUBMIT_TYPE
        is SurveySingleSelectQuestionViewModel -> QUESTION_SINGLE_SELECT_TYPE
        is SurveyMultiSelectQuestionViewModel -> QUESTION_MULTI_SELECT_TYPE
        is SurveyRatingQuestionViewModel -> QUESTION_RATING_TYPE
        is SurveyTrueFalseQuestionViewModel -> QUESTION_TRUE_FALSE_TYPE
        else -> -1
    }

    //endregion

    fun answersIntent(): Observable<AnswerViewModel<*>> = answerRelay

    fun submitIntent(): Observable<SurveySubmitViewModel> = submitRelay

    /**
     * Each call diffs against surveyItems as it stands now; if a previous diff is cancelled first,
     * surveyItems is still the list the RecyclerView shows, so the new diff stays consistent.
     */
    fun setSurveyItems(list: List<SurveyItemViewModel>) {
        diffDisposable?.dispose()
        diffDisposable = Single.just(DiffCallback(surveyItems, list))
                .map { DiffUtil.calculateDiff(it) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result, _ ->
                    surveyItems = list
                    // surveyItems is swapped on the main thread just before dispatch, so
                    // getItemCount already reports the new size when RecyclerView applies the
                    // updates.
                    result.dispatchUpdatesTo(this)
                }
    }

    public fun destroy() {
        // clear disposes every row subscription but leaves the composite able to take new ones.
        compositeDisposable.clear()
    }

    //region Private

    private fun <T : SurveyQuestionItemViewModel<*, *>> bindQuestion(viewHolder: SurveyQuestionViewHolder<in T>, viewModel: T) {
        // The holder's event stream is moved onto the computation scheduler before reaching
        // answerRelay, so relay subscribers receive answers off the main thread.
        val disposable = viewHolder.onBind(viewModel)
                .observeOn(Schedulers.computation())
                .subscribe { answerRelay.accept(it) }
        // The tag lets recycleItem find and dispose exactly this row's subscription.
        viewHolder.itemView.tag = disposable
        compositeDisposable.add(disposable)
    }

    private fun bindSubmit(viewHolder: SurveySubmitViewHolder, viewModel: SurveySubmitViewModel) {
        // Same wiring as bindQuestion, but submit events go to submitRelay.
        val disposable = viewHolder.onBind(viewModel)
                .observeOn(Schedulers.computation())
                .subscribe { submitRelay.accept(it) }
        viewHolder.itemView.tag = disposable
        compositeDisposable.add(disposable)
    }

    private fun recycleItem(holder: RecyclerView.ViewHolder?) {
        // let runs even when the tag is null; the is-check skips rows that never stored a
        // Disposable, such as the title row.
        holder?.itemView?.tag.let {
            if (it is Disposable) {
                it.dispose()
                // Removing it keeps compositeDisposable from holding subscriptions of recycled
                // rows; CompositeDisposable.remove also disposes the removed item.
                compositeDisposable.remove(it)
            }
        }
    }

    //region DiffCallback

    private class DiffCallback(val oldList: List<SurveyItemViewModel>,
                       val newList: List<SurveyItemViewModel>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Question items match by id, so a question whose answer changed counts as the same row;
         * for example an old id 5 with no answer and a new id 5 with an answer match here, fail
         * areContentsTheSame, and become a change. Other items match only by equality.
         */
        override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = oldList[oldPosition].let { old ->
            newList[newPosition].let { new ->
                if (old is SurveyQuestionItemViewModel<*, *> && new is SurveyQuestionItemViewModel<*, *>)
                    old.id == new.id
                else old == new
            }
        }

        /**
         * Decides whether a matched row changes at all; unequal pairs get a change event with the
         * payload below.
         */
        override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = oldList[oldPosition] == newList[newPosition]

        /**
         * The payload is the new item itself, which the payload onBindViewHolder hands to the
         * holder's onChanged.
         */
        override fun getChangePayload(oldPosition: Int, newPosition: Int) = newList[newPosition]
    }

    //endregion

    //endregion

    companion object {
        /**
         * Each value must be distinct and match both getItemViewType and the cases in
         * onCreateViewHolder.
         */
        public const val TITLE_TYPE = 0
        public const val QUESTION_TEXT_TYPE = 2
        public const val QUESTION_SINGLE_SELECT_TYPE = 3
        public const val QUESTION_MULTI_SELECT_TYPE = 4
        public const val QUESTION_RATING_TYPE = 5
        public const val QUESTION_TRUE_FALSE_TYPE = 6
        public const val SUBMIT_TYPE = 7
    }
}
