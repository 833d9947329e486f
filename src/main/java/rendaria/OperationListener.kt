/*
 * Receives the stages of one operation within an operation chain, each call carrying an
 * OperationInfo and, per stage, an authentication type, a message, SKUs or a URL; every method
 * returns Unit.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

interface OperationListener {
    /**
     * Not a data class, so two instances with equal fields compare unequal and print without their
     * values; the chain fields locate where the chain began, the operation fields this step.
     */
    class OperationInfo(
        val operationChainId: String,
        val operationIndex: Int,
        val operationChainOrigin: Listener.OperationLayer.OperationOrigin,
        val operationChainOriginPageContainerId: String,
        val operationChainOriginPageId: String,
        val operationId: String,
        val operationOrigin: Listener.OperationLayer.OperationOrigin,
    )

    fun onOperationStarted(operationInfo: OperationInfo)

    fun onOperationStartedWithAuthentication(
        operationInfo: OperationInfo,
        authenticationType: AuthenticationType
    )

    fun onOperationStartedWithMessage(
        operationInfo: OperationInfo,
        message: String
    )

    /**
     * Carries a message together with SKUs, unlike onOperationAvailableSkus, which has SKUs alone.
     */
    fun onOperationStartedWithSkus(
        operationInfo: OperationInfo,
        message: String,
        skus: List<String>
    )

    fun onOperationAvailableSkus(
        operationInfo: OperationInfo,
        skus: List<String>
    )

    fun onOperationSkusResolved(
        operationInfo: OperationInfo,
        skus: List<String>,
        isAnySubscriptionAlreadyOwned: Boolean
    )

    fun onOperationSucceeded(
        operationInfo: OperationInfo
    )

    fun onOperationSucceededWithAuthentication(
        operationInfo: OperationInfo,
        authenticationType: AuthenticationType
    )

    /**
     * Failure reports a web URL rather than a message; onOperationError is the callback that
     * carries a message.
     */
    fun onOperationFailed(
        operationInfo: OperationInfo,
        webUrl: String
    )

    fun onOperationCancelled(
        operationInfo: OperationInfo,
        authenticationType: AuthenticationType
    )

    fun onOperationError(
        operationInfo: OperationInfo,
        message: String
    )

    fun onOperationRetried(
        operationInfo: OperationInfo,
        authenticationType: AuthenticationType
    )

    fun onOperationPaused(
        operationInfo: OperationInfo,
        authenticationType: AuthenticationType
    )

    fun onOperationResumed(
        operationInfo: OperationInfo,
        authenticationType: AuthenticationType
    )
}
