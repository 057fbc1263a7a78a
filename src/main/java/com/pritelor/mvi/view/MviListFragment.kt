package com.pritelor.mvi.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.mvi.intent.MviIntent
import com.pritelor.mvi.model.MviListState
import com.pritelor.mvi.model.MviPartialState
import com.pritelor.mvi.model.MviViewModel
import com.selbero.azimov.fragments.Azimov_F
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

/**
 * A list screen rendering the list states of its [MviViewModel] into [listViewAdapter],
 * with an [EmptyView] while loading or when the list is empty
 *
 * @param T the type of the list items
 */
abstract class MviListFragment<T, I : MviIntent, S : MviListState<T>, P : MviPartialState<S>> : Azimov_F() {

    abstract val viewModel: MviViewModel<I, S, P>

    open var disposables = CompositeDisposable()

    lateinit var listViewAdapter: MviListAdapter<T>

    private lateinit var recyclerView: RecyclerView

    private lateinit var emptyView: EmptyView

    abstract fun getRecyclerView(view: View): RecyclerView

    abstract fun getEmptyView(view: View): EmptyView

    /**
     * Keeps the list position in the view model, to restore it when the list is shown again
     */
    abstract fun updateListPosition(position: Int)

    /**
     * Forgets the list position kept in the view model once it is restored
     */
    abstract fun clearListPosition()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = getRecyclerView(view)
        emptyView = getEmptyView(view)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = listViewAdapter
        disposables += viewModel.state
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { render(it) }
    }

    protected open fun render(state: S) {
        emptyView.setState(
            when {
                state.loading -> STATE_LOADING
                state.error != null -> STATE_ERROR
                else -> STATE_EMPTY
            }
        )
        emptyView.visibility = if (state.loading || state.data.isEmpty()) View.VISIBLE else View.GONE
        listViewAdapter.setItems(state.data).subscribe {
            state.position?.let {
                recyclerView.scrollToPosition(it)
                clearListPosition()
            }
        }
    }

    /**
     * @return the title of the screen
     */
    open fun getTitle(): CharSequence = getNav()?.title.orEmpty()

    override fun onDestroyView() {
        val position = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        if (position != RecyclerView.NO_POSITION) {
            updateListPosition(position)
        }
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val STATE_EMPTY = 0
        private const val STATE_ERROR = -1
        private const val STATE_LOADING = 1
    }
}
