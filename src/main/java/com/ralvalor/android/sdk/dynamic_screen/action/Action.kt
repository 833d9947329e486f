/*
 * Defines what every dynamic-screen action exposes: a filter, a target resource id and the actions
 * that may follow it. It also defines OperationChain, which builds operation events for one chain.
 * The chain id is read from uuidManager.key once, at construction. Each createEvent call reads the
 * key again for the event's own id and takes the next value of an atomic counter, so events of one
 * chain get indices 0, 1, 2 in call order.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.Keep
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.ActionHandler
import rendaria.OperationListener
import rendaria.KeyedItem
import java.util.concurrent.atomic.AtomicInteger

@Keep
interface Action {
    val filter: Filter
    /**
     * Follow-up actions; CloseAction.propagateFinishAffinity walks this list recursively.
     */
    val nextActionCandidates: List<Action>
    val targetResId: Int

    @Keep
    class OperationChain(
            val uuidManager: KeyedItem,
            private val chainOrigin: Listener.OperationLayer.OperationOrigin
    ) {
        val origin: Listener.OperationLayer.OperationOrigin
            @Keep get() = chainOrigin

        /**
         * Set once in init, so the chain id stays fixed however often uuidManager.key is read
         * later.
         */
        val uuid: String
        /**
         * getAndIncrement makes the first event index 0, and being atomic, concurrent createEvent
         * calls never receive the same index.
         */
        private val eventCounter = AtomicInteger(0)

        init {
            uuid = uuidManager.key
        }

        // Each event takes the next index of this chain and a fresh operation uuid.
        @Keep
        fun createEvent(
                executionContext: ActionHandler.ExecutionContext,
                operationOrigin: Listener.OperationLayer.OperationOrigin
        ) = OperationListener.OperationInfo(
                operationChainId = uuid,
                operationIndex = eventCounter.getAndIncrement(),
                operationChainOrigin = chainOrigin,
                operationChainOriginPageContainerId = executionContext.pageContainerId,
                operationChainOriginPageId = executionContext.pageId,
                operationId = uuidManager.key,
                operationOrigin = operationOrigin
        )
    }
}
