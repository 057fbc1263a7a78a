package com.pritelor.router

import com.pritelor.router.data.PipelineStage
import com.pritelor.router.data.failed
import com.pritelor.router.data.piping
import com.pritelor.router.data.RoutingContext
import com.pritelor.router.data.RoutingState
import com.pritelor.router.error.InvalidRoutingContextStateException
import io.reactivex.Observable

open class DefaultPipeline(
    override val name: String,
    override val stages: List<PipelineStage>
) : Pipeline {

    /**
     * Stages run only for contexts in these states. validate, enter and the filters in pipe all
     * test against this set and must agree.
     */
    companion object {
        private val validStates = setOf(RoutingState.Matched, RoutingState.Piping)
    }

    override fun pipe(parent: Observable<RoutingContext>): Observable<RoutingContext> {
        // With no stages the parent is returned as is, so no state check is made.
        if (stages.isEmpty()) return parent
        // Shared so both filters below read one upstream subscription. autoConnect(2) waits until
        // both have subscribed, so the first subscriber cannot take contexts before the second is
        // there.
        val routingObservable = validate(parent)
                .publish().autoConnect(2)

        // Failed contexts skip every stage and are merged back unchanged.
        val invalidRoutingObservable = routingObservable.filter { it.state is RoutingState.Failed }
        val validRoutingObservable = routingObservable.filter { it.state !is RoutingState.Failed }

        // fold chains the stages: for stages a and b, each context goes through enter(a),
        // a.action, enter(b), b.action. Merging does not keep input order.
        val resultingRoutingObservable = Observable.merge(
                validRoutingObservable.flatMap { rc ->
                    stages.fold(Observable.just(rc), { stageObservable, stage ->

                        //First we need to split the stage observable into modified (valid) and unmodified (invalid)
                        val invalidStageObservable = stageObservable
                                .map { enter(stage, it) }
                                .publish().autoConnect(2)

                        //Our stage is in the Piping state, we can use it in the action call
                        // This filter must exactly match the filter inside 'enter'
                        val modifiedObservable = invalidStageObservable
                                .filter { it.state in validStates }

                        //These pass through enter(), our stage function wrapper which will merely pass the
                        // object through and not update it.  It is broken out and filtered BEFORE calling the 'action()'
                        // method, because here we do NOT want to execute.
                        //This filter must exactly match the filter inside 'enter'
                        val unmodifiedObservable = invalidStageObservable
                                .filter { it.state !in validStates }

                        // concatMap runs the action for one context at a time. A context that a
                        // stage leaves Failed is passed over by every later stage.
                        Observable.merge(modifiedObservable.concatMap { stage.action(it) }, unmodifiedObservable)
                    })
                },
                invalidRoutingObservable)

        return resultingRoutingObservable
    }

    /**
     * Any state outside validStates becomes Failed here, which sends the context down the invalid
     * branch.
     */
    private fun validate(routingContext: Observable<RoutingContext>) : Observable<RoutingContext> {
        return routingContext.map {
            when {
                it.state !in validStates -> it.failed(InvalidRoutingContextStateException("Cannot execute pipeline with RoutingContext in invalid state.", Throwable()))
                else -> it
            }
        }
    }

    /**
     * Marks the context Piping under the stage's name.
     */
    private fun enter(stage: PipelineStage, pipeRequest: RoutingContext): RoutingContext = when(pipeRequest.state in validStates) {
        true -> pipeRequest.piping(stage.name)
        else -> pipeRequest
    }
}
