/*
 * Translates operation callbacks from an OperationListener into calls on the public Listener,
 * tagging each call with navigation-flow context. Every handler first calls buildOperationLayer.
 * That merges the flow's pack, graph and flow ids and the time since the flow started with the
 * operation's chain and origin data. The handler then forwards the flow's allLayersData and its
 * own extra arguments to exactly one Listener method, synchronously on the caller's thread. Beyond
 * the flow, listener and clock given at construction, it holds no state.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

class LayerOperationDispatcher(
    private val layerNavigationFlow: LayerNavigationFlow,
    private val listener: Listener,
    private val timeManager: Clock
) : OperationListener {
    /**
     * elapsedMsSinceFlowStarted is now minus flow start; for example, 15000 minus 12000 gives 3000
     * ms. It is negative if the clock moved backwards.
     */
    private fun buildOperationLayer(
        layerNavigationFlow: LayerNavigationFlow,
        operation: OperationListener.OperationInfo
    ) = Listener.OperationLayer(
        navigationPackId = layerNavigationFlow.navigationPackId,
        navigationGraphId = layerNavigationFlow.navigationGraphId,
        elapsedMsSinceFlowStarted = timeManager.getTimeMillis() - layerNavigationFlow.flowStartedTimestampMs,
        navigationFlowId = layerNavigationFlow.navigationFlowId,
        operationChainId = operation.operationChainId,
        operationChainIndex = operation.operationIndex,
        operationChainOrigin = operation.operationChainOrigin,
        operationChainPageContainerId = operation.operationChainOriginPageContainerId,
        operationChainPageId = operation.operationChainOriginPageId,
        operationId = operation.operationId,
        operationOrigin = operation.operationOrigin
    )

    /**
     * Reports the operation start to the listener as a premium pass offer, together with the
     * flow's layer data.
     */
    override fun onOperationStarted(operation: OperationListener.OperationInfo) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )
        listener.onPremiumPassOffered(
            allLayersData = layerNavigationFlow.allLayersData,
            operationLayer = operationLayer
        )
    }

    /**
     * The authenticated start is forwarded as onAccountLoginSucceeded, with the authentication
     * type passed through unchanged.
     */
    override fun onOperationStartedWithAuthentication(
        operation: OperationListener.OperationInfo,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )
        listener.onAccountLoginSucceeded(
            allLayersData = layerNavigationFlow.allLayersData,
            operationLayer = operationLayer,
            authenticationType = authenticationType
        )
    }

    /**
     * Forwards the operation and its productId to onBuyFailed.
     */
    override fun onOperationStartedWithMessage(operation: OperationListener.OperationInfo, productId: String) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )
        listener.onBuyFailed(
            allLayersData = layerNavigationFlow.allLayersData,
            operationLayer = operationLayer,
            productId = productId
        )
    }

    /**
     * questionId and answerIds are forwarded as a survey answer, and an empty answerIds list is
     * passed on as it is.
     */
    override fun onOperationStartedWithSkus(
        operation: OperationListener.OperationInfo,
        questionId: String,
        answerIds: List<String>
    ) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )
        listener.onSurveyAnswered(
            allLayersData = layerNavigationFlow.allLayersData,
            operationLayer = operationLayer,
            questionId = questionId,
            answerIds = answerIds
        )
    }

    /**
     * Forwards the permission ids unchanged to onPermissionRequestStarted.
     */
    override fun onOperationAvailableSkus(operation: OperationListener.OperationInfo, permissionIds: List<String>) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )
        listener.onPermissionRequestStarted(
            allLayersData = layerNavigationFlow.allLayersData,
            operationLayer = operationLayer,
            permissionIds = permissionIds
        )
    }

    /**
     * The succeeded flag alone chooses between the permission success and failure callbacks, and
     * both receive the same layer and ids.
     */
    override fun onOperationSkusResolved(
        operation: OperationListener.OperationInfo,
        permissionIds: List<String>,
        succeeded: Boolean
    ) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )

        if (succeeded) {
            listener.onPermissionRequestSucceeded(
                allLayersData = layerNavigationFlow.allLayersData,
                operationLayer = operationLayer,
                permissionIds = permissionIds
            )
        } else {
            listener.onPermissionRequestFailed(
                allLayersData = layerNavigationFlow.allLayersData,
                operationLayer = operationLayer,
                permissionIds = permissionIds
            )
        }
    }

    /**
     * A plain operation success is reported through onOnBoardingCompleted.
     */
    override fun onOperationSucceeded(operation: OperationListener.OperationInfo) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )
        listener.onOnBoardingCompleted(
            allLayersData = layerNavigationFlow.allLayersData,
            operationLayer = operationLayer
        )
    }

    /**
     * Forwarded to onAccountRegisterStarted with the authentication type.
     */
    override fun onOperationSucceededWithAuthentication(
        operation: OperationListener.OperationInfo,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )
        listener.onAccountRegisterStarted(
            allLayersData = layerNavigationFlow.allLayersData,
            operationLayer = operationLayer,
            authenticationType = authenticationType
        )
    }

    /**
     * Forwarded to onBuyStarted with the product id.
     */
    override fun onOperationFailed(operation: OperationListener.OperationInfo, productId: String) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )
        listener.onBuyStarted(
            allLayersData = layerNavigationFlow.allLayersData,
            operationLayer = operationLayer,
            productId = productId
        )
    }

    /**
     * Reported through onAccountRegisterFailed with the authentication type.
     */
    override fun onOperationCancelled(
        operation: OperationListener.OperationInfo,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )
        listener.onAccountRegisterFailed(
            allLayersData = layerNavigationFlow.allLayersData,
            operationLayer = operationLayer,
            authenticationType = authenticationType
        )
    }

    /**
     * Forwarded to onBuySucceeded with the product id.
     */
    override fun onOperationError(operation: OperationListener.OperationInfo, productId: String) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )
        listener.onBuySucceeded(
            allLayersData = layerNavigationFlow.allLayersData,
            operationLayer = operationLayer,
            productId = productId
        )
    }

    /**
     * Reported through onAccountLoginStarted with the authentication type.
     */
    override fun onOperationRetried(
        operation: OperationListener.OperationInfo,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )
        listener.onAccountLoginStarted(
            allLayersData = layerNavigationFlow.allLayersData,
            operationLayer = operationLayer,
            authenticationType = authenticationType
        )
    }

    /**
     * Reported through onAccountRegisterSucceeded with the authentication type.
     */
    override fun onOperationPaused(
        operation: OperationListener.OperationInfo,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )
        listener.onAccountRegisterSucceeded(
            allLayersData = layerNavigationFlow.allLayersData,
            operationLayer = operationLayer,
            authenticationType = authenticationType
        )
    }

    /**
     * Reported through onAccountLoginFailed with the authentication type.
     */
    override fun onOperationResumed(
        operation: OperationListener.OperationInfo,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = buildOperationLayer(
            layerNavigationFlow = layerNavigationFlow,
            operation = operation
        )
        listener.onAccountLoginFailed(
            allLayersData = layerNavigationFlow.allLayersData,
            operationLayer = operationLayer,
            authenticationType = authenticationType
        )
    }
}
