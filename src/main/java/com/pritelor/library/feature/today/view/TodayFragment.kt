package com.pritelor.library.feature.today.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.pritelor.actions.ActionComponent
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.actions.takeOverIfPossible
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.ScheduleScreenComponent
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.databinding.FragmentTodayBinding
import com.pritelor.library.feature.schedule.view.state.TakeOverRenderState
import com.pritelor.library.feature.today.TodayComponent
import com.selbero.azimov.fragments.Azimov_F
import com.selbero.azimov.services.AttendeeApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Today (/today): the greeting, the carousel of the agenda's items on now, and the agenda of today and tomorrow
 */
class TodayFragment : Azimov_F() {

    private val component: TodayComponent by lazy {
        Product.getInstance().getScreenComponent(TodayComponent::class.java)
    }

    private val viewModel: TodayFragmentViewModel by lazy {
        ViewModelProvider(this, component.viewModelFactory)[TodayFragmentViewModel::class.java]
    }

    private val actionRegistry by lazy { Product.getInstance().get(ActionComponent::class).registry }

    private val backgroundScope = CoroutineScope(Job() + Dispatchers.Default)

    internal val todayAdapter: TodayAdapter by lazy {
        val onIntent = TodayFragmentTodayAdapterClosure2x1(this)
        TodayAdapter(
            Product.getInstance().get(ScheduleScreenComponent::class).viewHolderFactoryRegistry,
            Product.getInstance().get(ScheduleAppComponent::class).config,
            ActionViewRecycler(actionRegistry),
            onIntent,
            backgroundScope,
            component.getCarouselAdapter(onIntent),
            component.imageLoader
        )
    }

    internal val attendeeActivatedListener = object : AttendeeApi.OnAttendeeActivatedListener {
        override fun onAttendeeActivated(profileJustCreated: Boolean) {
            onIntent(TodayViewIntent.AuthChange(AuthState.AUTHENTICATED))
        }

        override fun onFail() {
            onIntent(TodayViewIntent.AuthChange(AuthState.NOT_AUTHENTICATED))
        }

        override fun onCancel() {
            onIntent(TodayViewIntent.AuthChange(AuthState.NOT_AUTHENTICATED))
        }
    }

    fun onIntent(intent: TodayViewIntent) {
        viewModel.onIntent(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentTodayBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTodayBinding.bind(view).list.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = todayAdapter
        }
        val activity = requireActivity()
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state().collect(TodayFragmentOnViewCreatedClosure4x1(this@TodayFragment, this, activity))
        }
    }

    /**
     * Hands an action that its type takes over to the take over, then the action it gives back to the view model
     */
    internal fun renderActionTakeOver(state: TodayFragmentViewModel.TodayState) {
        val renderState = state.takeOverRenderState as? TakeOverRenderState.RenderReady ?: return
        val current = renderState.current
        val source = renderState.get<TodayViewIntent.ActionSource>(TodayViewIntent.ActionSource)
        val takenOver = actionRegistry.takeOverIfPossible(requireActivity(), current) {
            onIntent(TodayViewIntent.ConsumeTakeOverAction(current, it, source))
        }
        if (!takenOver) {
            onIntent(TodayViewIntent.ConsumeTakeOverAction(current, current, null))
        }
    }
}
