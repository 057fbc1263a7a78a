/*
 * Models a queue of take-over actions waiting to be rendered, moving between three states. Empty
 * holds no actions, RenderReady has a current action that is not yet shown, and Rendering has its
 * current action on screen. The plus, minus and nextState transitions each return a state rather
 * than changing the queue in place, and callers must keep the result. Tags form a separate mutable
 * map on each instance.
 */
package com.pritelor.library.feature.schedule.view.state

import com.pritelor.actions.api.ActionModel

sealed class TakeOverRenderState {
    object Empty : TakeOverRenderState() {
        override fun plus(actionModel: ActionModel): TakeOverRenderState {
            return RenderReady(actionModel)
        }

        override fun minus(actionModel: ActionModel): TakeOverRenderState {
            return this
        }

        override fun nextState(): TakeOverRenderState {
            return this
        }
    }

    data class Rendering(
        override val current: ActionModel,
        override val actions: Set<ActionModel>,
    ) : Active()

    /**
     * The queue defaults to only the current action.
     */
    data class RenderReady(
        override val current: ActionModel,
        override val actions: Set<ActionModel> = setOf(current),
    ) : Active()

    abstract class Active : TakeOverRenderState() {
        abstract val current : ActionModel
        abstract val actions: Set<ActionModel>

        override fun nextState(): TakeOverRenderState {
            return Rendering(current, actions)
        }

        /**
         * Adding an action always yields Rendering, even from RenderReady; for example,
         * RenderReady(A) plus B gives Rendering(A, {A, B}).
         */
        override fun plus(actionModel: ActionModel): TakeOverRenderState {
            return Rendering(current, actions + actionModel)
        }

        // Removing the current action promotes the next queued one, or empties the state
        override fun minus(actionModel: ActionModel): TakeOverRenderState {
            val newActions = actions - actionModel
            val newCurrent = newActions.firstOrNull()
            return when {
                // Example: current A with {A, B} minus A gives RenderReady(B, {B}), while minus B
                // gives Rendering(A, {A}), and minus A with only {A} gives Empty.
                actionModel == current && newCurrent == null -> Empty
                actionModel == current && newCurrent != null -> RenderReady(newCurrent, newActions)
                else -> Rendering(current, newActions)
            }
        }

    }

    /**
     * Tags belong to each instance and are not copied by any transition.
     */
    private val tags: MutableMap<Any, Any> = mutableMapOf()

    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(tag: Any): T? = tags[tag] as T?

    operator fun set(tag: Any, value: Any): TakeOverRenderState {
        tags[tag] = value
        return this
    }

    operator fun minus(tag: Any): TakeOverRenderState {
        tags.remove(tag)
        return this
    }

    abstract operator fun plus(actionModel: ActionModel): TakeOverRenderState
    abstract operator fun minus(actionModel: ActionModel): TakeOverRenderState
    abstract fun nextState(): TakeOverRenderState
}
