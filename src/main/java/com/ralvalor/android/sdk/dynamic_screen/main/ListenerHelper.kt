/*
 * Fans out screen, page, onboarding, navigation, account, purchase, permission, survey and
 * placement events from one Listener to any number of registered Listener objects. Dispatcher
 * keeps an ordered list of listeners. Each of its Listener callbacks loops over that list and
 * passes the identical arguments to each entry, so a producer holds a single Dispatcher and
 * consumers register through addListener. AbstractListener gives an empty body to every callback,
 * letting a consumer override only the events it needs before registering. The two classes meet
 * only through the Listener interface, and the dispatcher never inspects, filters or rebuilds the
 * arguments it relays.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity
import java.util.ArrayList
import org.json.JSONException

/**
 * Serves only as a namespace. Both nested classes are plain nested classes, not inner ones, so
 * they are created as ListenerHelper.Dispatcher() or subclassed as ListenerHelper.AbstractListener
 * without any ListenerHelper instance.
 */
class ListenerHelper {
    /**
     * Because the class is open, a subclass can override a single forwarder to add work. Calling
     * super keeps the fan-out, and leaving super out stops that event from reaching the registered
     * listeners. Dispatcher is itself a Listener, so it can also be registered inside another
     * Dispatcher to chain fan-outs.
     */
    open class Dispatcher : Listener {
        /**
         * Registration order is delivery order: forEach walks the list from index 0, so the first
         * listener added hears every event first. Kotlin's forEach runs through the list iterator,
         * which is fail-fast. A callback that calls addListener or removeListener on this same
         * dispatcher while an event is being delivered can therefore make the loop throw
         * ConcurrentModificationException. No locking surrounds the list.
         */
        private val listeners: ArrayList<Listener> = arrayListOf()

        /**
         * With no listeners registered the loop body never runs, and the event is dropped without
         * error. A null pageContainerUuid is passed on as null, and the same activity reference
         * goes to every listener.
         */
        override fun onScreenResumed(allLayersData: Listener.AllLayersData, pageContainerUuid: String?, activity: Activity
        ) {
            listeners.forEach {
                it.onScreenResumed(allLayersData, pageContainerUuid, activity)
            }
        }

        /**
         * Takes the same nullable pageContainerUuid as onScreenResumed. If a listener throws,
         * delivery ends there: listeners later in the list never see the pause, and the exception
         * reaches whoever called this method.
         */
        override fun onScreenPaused(allLayersData: Listener.AllLayersData, pageContainerUuid: String?, activity: Activity
        ) {
            listeners.forEach {
                it.onScreenPaused(allLayersData, pageContainerUuid, activity)
            }
        }

        /**
         * Page events pair a PageLayer with the shared AllLayersData. The dispatcher hands the
         * very same two instances to every listener rather than a copy per listener.
         */
        override fun onPageDisplayed(allLayersData: Listener.AllLayersData, pageLayer: Listener.PageLayer) {
            listeners.forEach {
                it.onPageDisplayed(allLayersData, pageLayer)
            }
        }

        override fun onPageDismissed(allLayersData: Listener.AllLayersData, pageLayer: Listener.PageLayer) {
            listeners.forEach {
                it.onPageDismissed(allLayersData, pageLayer)
            }
        }

        /**
         * Works like onPageDisplayed at the container level, carrying a PageContainerLayer instead
         * of a PageLayer.
         */
        override fun onPageContainerDisplayed(allLayersData: Listener.AllLayersData, pageContainerLayer: Listener.PageContainerLayer) {
            listeners.forEach {
                it.onPageContainerDisplayed(allLayersData, pageContainerLayer)
            }
        }

        override fun onPageContainerDismissed(allLayersData: Listener.AllLayersData, pageContainerLayer: Listener.PageContainerLayer) {
            listeners.forEach {
                it.onPageContainerDismissed(allLayersData, pageContainerLayer)
            }
        }

        /**
         * pageIndex and pagesNumber are relayed as given, with no range check here. For example, a
         * producer reporting pageIndex 5 with pagesNumber 3 reaches every listener unchanged. The
         * seven arguments must stay in this exact order, because oldPageId and newPageId are both
         * String and swapping them would still compile.
         */
        override fun onPageContainerHmpPageChanged(
            allLayersData: Listener.AllLayersData,
            pageContainerLayer: Listener.PageContainerLayer,
            pageIndex: Int,
            pagesNumber: Int,
            oldPageId: String,
            newPageId: String,
            layer: Listener.PageContainerHmpPageChangedLayer
        ) {
            listeners.forEach {
                it.onPageContainerHmpPageChanged(allLayersData, pageContainerLayer, pageIndex, pagesNumber, oldPageId, newPageId, layer)
            }
        }

        /**
         * Unlike the screen callbacks, pageContainerUuid is non-null here, so a Kotlin caller
         * cannot pass null for it.
         */
        override fun onReturnToApp(allLayersData: Listener.AllLayersData, pageContainerUuid: String, returnToAppReason: Listener.ReturnToAppReason) {
            listeners.forEach {
                it.onReturnToApp(allLayersData, pageContainerUuid, returnToAppReason)
            }
        }

        /**
         * sku is the only nullable argument, and it is forwarded as null when the producer
         * supplies none. The trailing comma after sku is ordinary Kotlin syntax, not an extra
         * parameter.
         */
        override fun onClose(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            closeReason: Listener.CloseReason,
            sku: String?,
        ) {
            listeners.forEach {
                it.onClose(allLayersData, pageContainerUuid, closeReason, sku)
            }
        }

        /**
         * stepIndex and the three step flags appear in the same order in every onboarding step
         * callback, and here onBoardingSkipReason and the nullable sku follow them. The flags are
         * all Boolean, so reordering them in the forwarding call would compile yet deliver the
         * wrong values. The call must match the parameter list position by position.
         */
        override fun onOnBoardingSkipped(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            stepIndex: Int,
            stepContainsBuyButton: Boolean,
            stepContainsVisibleLoginButtonOfAnyType: Boolean,
            stepContainsVisibleRegisterButtonOfAnyType: Boolean,
            onBoardingSkipReason: Listener.OnBoardingSkipReason,
            sku: String?
        ) {
            listeners.forEach {
                it.onOnBoardingSkipped(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton,
                    stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType, onBoardingSkipReason, sku)
            }
        }

        /**
         * Completion carries an OperationLayer rather than the step index and flags that the other
         * onboarding callbacks receive.
         */
        override fun onOnBoardingCompleted(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer) {
            listeners.forEach {
                it.onOnBoardingCompleted(allLayersData, operationLayer)
            }
        }

        /**
         * This callback and the next two share the same six parameters, so each forwarding call
         * below repeats an identical argument list. A change to one signature has to be mirrored
         * in all three here and in AbstractListener.
         */
        override fun onOnBoardingStepBecomeSelected(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            stepIndex: Int,
            stepContainsBuyButton: Boolean,
            stepContainsVisibleLoginButtonOfAnyType: Boolean,
            stepContainsVisibleRegisterButtonOfAnyType: Boolean
        ) {
            listeners.forEach {
                it.onOnBoardingStepBecomeSelected(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton,
                    stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType)
            }
        }

        override fun onOnBoardingStepNoMoreSelected(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            stepIndex: Int,
            stepContainsBuyButton: Boolean,
            stepContainsVisibleLoginButtonOfAnyType: Boolean,
            stepContainsVisibleRegisterButtonOfAnyType: Boolean
        ) {
            listeners.forEach {
                it.onOnBoardingStepNoMoreSelected(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton,
                    stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType)
            }
        }

        override fun onOnBoardingPreviousStepButtonClicked(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            stepIndex: Int,
            stepContainsBuyButton: Boolean,
            stepContainsVisibleLoginButtonOfAnyType: Boolean,
            stepContainsVisibleRegisterButtonOfAnyType: Boolean
        ) {
            listeners.forEach {
                it.onOnBoardingPreviousStepButtonClicked(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton,
                    stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType)
            }
        }

        /**
         * Adds three nullable values after the step flags: surveyQuestionId, surveyAnswerIds and
         * eventPayload. Each is passed through as it arrives, including null, and the same list
         * instance reaches every listener.
         */
        override fun onOnBoardingNextStepButtonClicked(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            stepIndex: Int,
            stepContainsBuyButton: Boolean,
            stepContainsVisibleLoginButtonOfAnyType: Boolean,
            stepContainsVisibleRegisterButtonOfAnyType: Boolean,
            surveyQuestionId: String?,
            surveyAnswerIds: List<String>?,
            eventPayload: String?
        ) {
            listeners.forEach {
                it.onOnBoardingNextStepButtonClicked(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton,
                    stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType, surveyQuestionId, surveyAnswerIds,
                    eventPayload
                )
            }
        }

        /**
         * The parameter order differs from onOnBoardingNextStepButtonClicked: eventPayload is
         * third and non-null, placed before stepIndex. Code copied from the next-step forwarder
         * must be reordered to match this list.
         */
        override fun onOnBoardingGoToLastStepButtonClicked(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            eventPayload: String,
            stepIndex: Int,
            stepContainsBuyButton: Boolean,
            stepContainsVisibleLoginButtonOfAnyType: Boolean,
            stepContainsVisibleRegisterButtonOfAnyType: Boolean
        ) {
            listeners.forEach {
                it.onOnBoardingGoToLastStepButtonClicked(allLayersData, pageContainerUuid, eventPayload, stepIndex, stepContainsBuyButton,
                    stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType)
            }
        }

        /**
         * Declares JSONException for Java callers. The dispatcher itself parses no JSON, so the
         * exception can only come from a listener. When one throws, the loop stops and the
         * exception propagates to the caller of this method.
         */
        @Throws(JSONException::class)
        override fun onCustomViewActionDone(
            allLayersData: Listener.AllLayersData,
            embeddedViewLayer: Listener.EmbeddedViewLayer,
            actionType: String,
            actionValue: String
        ) {
            listeners.forEach {
                it.onCustomViewActionDone(allLayersData, embeddedViewLayer, actionType, actionValue)
            }
        }

        /**
         * Carries a placementKey together with an optional pageContainerUuid. It is the only
         * forwarder here that receives a placementKey.
         */
        override fun onBackPressed(allLayersData: Listener.AllLayersData, placementKey: String, pageContainerUuid: String?) {
            listeners.forEach {
                it.onBackPressed(allLayersData, placementKey, pageContainerUuid)
            }
        }

        /**
         * The click callbacks from here through onAdsRewardButtonClicked take AllLayersData and a
         * non-null pageContainerUuid, plus at most one further String or payload.
         */
        override fun onCloseButtonClicked(allLayersData: Listener.AllLayersData, pageContainerUuid: String) {
            listeners.forEach {
                it.onCloseButtonClicked(allLayersData, pageContainerUuid)
            }
        }

        override fun onReturnToAppButtonClicked(allLayersData: Listener.AllLayersData, pageContainerUuid: String) {
            listeners.forEach {
                it.onReturnToAppButtonClicked(allLayersData, pageContainerUuid)
            }
        }

        /**
         * Two String arguments sit side by side: the source pageContainerUuid comes first and
         * destinationPageContainerUuid second. Swapping them would still compile, so their order
         * here is what tells listeners the direction.
         */
        override fun onNavigateButtonClicked(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            destinationPageContainerUuid: String
        ) {
            listeners.forEach {
                it.onNavigateButtonClicked(allLayersData, pageContainerUuid, destinationPageContainerUuid)
            }
        }

        override fun onOpenUrlButtonClicked(allLayersData: Listener.AllLayersData, pageContainerUuid: String, url: String) {
            listeners.forEach {
                it.onOpenUrlButtonClicked(allLayersData, pageContainerUuid, url)
            }
        }

        /**
         * Takes a destinationScreenName where onNavigateButtonClicked takes a
         * destinationPageContainerUuid. Both are plain Strings relayed unchanged.
         */
        override fun onNavigate(allLayersData: Listener.AllLayersData, pageContainerUuid: String, destinationScreenName: String) {
            listeners.forEach {
                it.onNavigate(allLayersData, pageContainerUuid, destinationScreenName)
            }
        }

        override fun onOpenUrl(allLayersData: Listener.AllLayersData, pageContainerUuid: String, url: String) {
            listeners.forEach {
                it.onOpenUrl(allLayersData, pageContainerUuid, url)
            }
        }

        /**
         * The ClickActionEventPayload object is shared across all listeners, not recreated for
         * each one.
         */
        override fun onClickActionClicked(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            clickActionEventPayload: Listener.ClickActionEventPayload
        ) {
            listeners.forEach {
                it.onClickActionClicked(allLayersData, pageContainerUuid, clickActionEventPayload)
            }
        }

        override fun onAdsRewardButtonClicked(allLayersData: Listener.AllLayersData, pageContainerUuid: String) {
            listeners.forEach {
                it.onAdsRewardButtonClicked(allLayersData, pageContainerUuid)
            }
        }

        /**
         * The six account callbacks share one shape (AllLayersData, OperationLayer,
         * AuthenticationType) and differ only in which Listener method they invoke. Each forwarder
         * must therefore call the method matching its own name. The compiler cannot catch a call
         * to the wrong sibling, because all six accept the same arguments.
         */
        override fun onAccountRegisterStarted(
            allLayersData: Listener.AllLayersData,
            operationLayer: Listener.OperationLayer,
            authenticationType: AuthenticationType
        ) {
            listeners.forEach {
                it.onAccountRegisterStarted(allLayersData, operationLayer, authenticationType)
            }
        }

        override fun onAccountRegisterSucceeded(
            allLayersData: Listener.AllLayersData,
            operationLayer: Listener.OperationLayer,
            authenticationType: AuthenticationType
        ) {
            listeners.forEach {
                it.onAccountRegisterSucceeded(allLayersData, operationLayer, authenticationType)
            }
        }

        override fun onAccountRegisterFailed(
            allLayersData: Listener.AllLayersData,
            operationLayer: Listener.OperationLayer,
            authenticationType: AuthenticationType
        ) {
            listeners.forEach {
                it.onAccountRegisterFailed(allLayersData, operationLayer, authenticationType)
            }
        }

        override fun onAccountLoginStarted(
            allLayersData: Listener.AllLayersData,
            operationLayer: Listener.OperationLayer,
            authenticationType: AuthenticationType
        ) {
            listeners.forEach {
                it.onAccountLoginStarted(allLayersData, operationLayer, authenticationType)
            }
        }

        override fun onAccountLoginSucceeded(
            allLayersData: Listener.AllLayersData,
            operationLayer: Listener.OperationLayer,
            authenticationType: AuthenticationType
        ) {
            listeners.forEach {
                it.onAccountLoginSucceeded(allLayersData, operationLayer, authenticationType)
            }
        }

        override fun onAccountLoginFailed(
            allLayersData: Listener.AllLayersData,
            operationLayer: Listener.OperationLayer,
            authenticationType: AuthenticationType
        ) {
            listeners.forEach {
                it.onAccountLoginFailed(allLayersData, operationLayer, authenticationType)
            }
        }

        /**
         * The same caution applies to the buy trio. Started, succeeded and failed take identical
         * arguments, so only the method being called tells them apart.
         */
        override fun onBuyStarted(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, productId: String) {
            listeners.forEach {
                it.onBuyStarted(allLayersData, operationLayer, productId)
            }
        }

        override fun onBuySucceeded(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, productId: String) {
            listeners.forEach {
                it.onBuySucceeded(allLayersData, operationLayer, productId)
            }
        }

        override fun onBuyFailed(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, productId: String) {
            listeners.forEach {
                it.onBuyFailed(allLayersData, operationLayer, productId)
            }
        }

        /**
         * Starting and stopping a navigation flow pass only the NavigationFlowLayer. Individual
         * moves between containers arrive through onNavigationActionDone.
         */
        override fun onNavigationFlowStarted(allLayersData: Listener.AllLayersData, navigationFlowLayer: Listener.NavigationFlowLayer) {
            listeners.forEach {
                it.onNavigationFlowStarted(allLayersData, navigationFlowLayer)
            }
        }

        override fun onNavigationFlowStopped(allLayersData: Listener.AllLayersData, navigationFlowLayer: Listener.NavigationFlowLayer) {
            listeners.forEach {
                it.onNavigationFlowStopped(allLayersData, navigationFlowLayer)
            }
        }

        /**
         * fromPageContainerId and toPageContainerId are both Strings, and their order is the only
         * thing that tells listeners which way the move went.
         */
        override fun onNavigationActionDone(
            allLayersData: Listener.AllLayersData,
            navigationFlowLayer: Listener.NavigationFlowLayer,
            fromPageContainerId: String,
            toPageContainerId: String
        ) {
            listeners.forEach {
                it.onNavigationActionDone(allLayersData, navigationFlowLayer, fromPageContainerId, toPageContainerId)
            }
        }

        /**
         * This callback carries no data, so listeners learn only that the change happened.
         */
        override fun onCurrentNavigationPackIdChanged() {
            listeners.forEach {
                it.onCurrentNavigationPackIdChanged()
            }
        }

        /**
         * The permission trio relays the same permissionIds list instance to each listener. An
         * empty list is forwarded like any other.
         */
        override fun onPermissionRequestStarted(
            allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, permissionIds: List<String>) {
            listeners.forEach {
                it.onPermissionRequestStarted(allLayersData, operationLayer, permissionIds)
            }
        }

        override fun onPermissionRequestSucceeded(
            allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, permissionIds: List<String>) {
            listeners.forEach {
                it.onPermissionRequestSucceeded(allLayersData, operationLayer, permissionIds)
            }
        }

        override fun onPermissionRequestFailed(
            allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, permissionIds: List<String>) {
            listeners.forEach {
                it.onPermissionRequestFailed(allLayersData, operationLayer, permissionIds)
            }
        }

        override fun onPremiumPassOffered(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer) {
            listeners.forEach {
                it.onPremiumPassOffered(allLayersData, operationLayer)
            }
        }

        /**
         * questionId and answerIds are non-null here, unlike the nullable survey fields of
         * onOnBoardingNextStepButtonClicked.
         */
        override fun onSurveyAnswered(
            allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, questionId: String, answerIds: List<String>) {
            listeners.forEach {
                it.onSurveyAnswered(allLayersData, operationLayer, questionId, answerIds)
            }
        }

        /**
         * The four placement callbacks take only AllLayersData and a PlacementLayer and relay both
         * unchanged.
         */
        override fun onPlacementLayerPlacementRequested(allLayersData: Listener.AllLayersData, placementLayer: Listener.PlacementLayer) {
            listeners.forEach {
                it.onPlacementLayerPlacementRequested(allLayersData, placementLayer)
            }
        }

        override fun onPlacementLayerRequestSucceeded(allLayersData: Listener.AllLayersData, placementLayer: Listener.PlacementLayer) {
            listeners.forEach {
                it.onPlacementLayerRequestSucceeded(allLayersData, placementLayer)
            }
        }

        override fun onPlacementLayerRequestFailed(allLayersData: Listener.AllLayersData, placementLayer: Listener.PlacementLayer) {
            listeners.forEach {
                it.onPlacementLayerRequestFailed(allLayersData, placementLayer)
            }
        }

        override fun onPlacementLayerRetryButtonClicked(allLayersData: Listener.AllLayersData, placementLayer: Listener.PlacementLayer) {
            listeners.forEach {
                it.onPlacementLayerRetryButtonClicked(allLayersData, placementLayer)
            }
        }

        /**
         * Keeps each listener at most once. contains compares with equals, so adding the same
         * object twice, or an object equal to one already registered, is ignored and the listener
         * keeps its original position. For example, adding A, then B, then A again leaves the
         * order A, B, and each event reaches A once.
         */
        fun addListener(listener: Listener) {
            if (listeners.contains(listener)) {
                return
            }
            // Appends to the end, so a newly added listener hears each event after every listener
            // registered before it.
            listeners.add(listener)
        }

        /**
         * Removes the first element equal to listener, and does nothing if no such listener is
         * registered. Because addListener never stores duplicates, one call fully unregisters a
         * listener.
         */
        fun removeListener(listener: Listener) {
            listeners.remove(listener)
        }
    }

    /**
     * Gives every Listener callback a do-nothing body, so a subclass overrides only the events it
     * cares about. An override need not call super, since the base body is empty. The class is
     * declared abstract, so it cannot be instantiated directly and is used through a subclass or
     * an object expression such as object : ListenerHelper.AbstractListener() { ... }.
     */
    abstract class AbstractListener : Listener {
        /**
         * Events that a subclass does not handle simply return here. Nothing is logged or
         * forwarded.
         */
        override fun onScreenResumed(allLayersData: Listener.AllLayersData, pageContainerUuid: String?, activity: Activity) {}
        override fun onScreenPaused(allLayersData: Listener.AllLayersData, pageContainerUuid: String?, activity: Activity) {}
        override fun onPageDisplayed(allLayersData: Listener.AllLayersData, pageLayer: Listener.PageLayer) {}
        override fun onPageDismissed(allLayersData: Listener.AllLayersData, pageLayer: Listener.PageLayer) {}
        override fun onPageContainerDisplayed(allLayersData: Listener.AllLayersData, pageContainerLayer: Listener.PageContainerLayer) {}
        override fun onPageContainerDismissed(allLayersData: Listener.AllLayersData, pageContainerLayer: Listener.PageContainerLayer) {}
        /**
         * Even an empty body must declare every parameter with matching types, so a signature
         * change in Listener requires editing this class as well as Dispatcher.
         */
        override fun onPageContainerHmpPageChanged(
            allLayersData: Listener.AllLayersData,
            pageContainerLayer: Listener.PageContainerLayer,
            pageIndex: Int,
            pagesNumber: Int,
            oldPageId: String,
            newPageId: String,
            layer: Listener.PageContainerHmpPageChangedLayer
        ) { }
        override fun onReturnToApp(allLayersData: Listener.AllLayersData, pageContainerUuid: String, returnToAppReason: Listener.ReturnToAppReason) {}
        override fun onClose(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            closeReason: Listener.CloseReason,
            sku: String?,
        ) {}
        override fun onOnBoardingSkipped(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            stepIndex: Int,
            stepContainsBuyButton: Boolean,
            stepContainsVisibleLoginButtonOfAnyType: Boolean,
            stepContainsVisibleRegisterButtonOfAnyType: Boolean,
            onBoardingSkipReason: Listener.OnBoardingSkipReason,
            sku: String?
        ) {}

        override fun onOnBoardingCompleted(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer) {}
        override fun onOnBoardingStepBecomeSelected(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            stepIndex: Int,
            stepContainsBuyButton: Boolean,
            stepContainsVisibleLoginButtonOfAnyType: Boolean,
            stepContainsVisibleRegisterButtonOfAnyType: Boolean
        ) {}
        override fun onOnBoardingStepNoMoreSelected(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            stepIndex: Int,
            stepContainsBuyButton: Boolean,
            stepContainsVisibleLoginButtonOfAnyType: Boolean,
            stepContainsVisibleRegisterButtonOfAnyType: Boolean
        ) {}
        override fun onOnBoardingPreviousStepButtonClicked(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            stepIndex: Int,
            stepContainsBuyButton: Boolean,
            stepContainsVisibleLoginButtonOfAnyType: Boolean,
            stepContainsVisibleRegisterButtonOfAnyType: Boolean
        ) {}
        override fun onOnBoardingNextStepButtonClicked(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            stepIndex: Int,
            stepContainsBuyButton: Boolean,
            stepContainsVisibleLoginButtonOfAnyType: Boolean,
            stepContainsVisibleRegisterButtonOfAnyType: Boolean,
            surveyQuestionId: String?,
            surveyAnswerIds: List<String>?,
            eventPayload: String?
        ) {}
        override fun onOnBoardingGoToLastStepButtonClicked(
            allLayersData: Listener.AllLayersData,
            pageContainerUuid: String,
            eventPayload: String,
            stepIndex: Int,
            stepContainsBuyButton: Boolean,
            stepContainsVisibleLoginButtonOfAnyType: Boolean,
            stepContainsVisibleRegisterButtonOfAnyType: Boolean
        ) {}
        override fun onCustomViewActionDone(allLayersData: Listener.AllLayersData, embeddedViewLayer: Listener.EmbeddedViewLayer, actionType: String, actionValue: String) {}
        override fun onBackPressed(allLayersData: Listener.AllLayersData, placementKey: String, pageContainerUuid: String?) {}
        override fun onCloseButtonClicked(allLayersData: Listener.AllLayersData, pageContainerUuid: String) {}
        override fun onReturnToAppButtonClicked(allLayersData: Listener.AllLayersData, pageContainerUuid: String) {}
        override fun onNavigateButtonClicked(allLayersData: Listener.AllLayersData, pageContainerUuid: String, destinationPageContainerUuid: String) {}
        override fun onOpenUrlButtonClicked(allLayersData: Listener.AllLayersData, pageContainerUuid: String, url: String) {}
        override fun onNavigate(allLayersData: Listener.AllLayersData, pageContainerUuid: String, destinationScreenName: String) {}
        override fun onOpenUrl(allLayersData: Listener.AllLayersData, pageContainerUuid: String, url: String) {}
        override fun onClickActionClicked(allLayersData: Listener.AllLayersData, pageContainerUuid: String, clickActionEventPayload: Listener.ClickActionEventPayload) {}
        override fun onAdsRewardButtonClicked(allLayersData: Listener.AllLayersData, pageContainerUuid: String) {}
        override fun onAccountRegisterStarted(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, authenticationType: AuthenticationType) {}
        override fun onAccountRegisterSucceeded(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, authenticationType: AuthenticationType) {}
        override fun onAccountRegisterFailed(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, authenticationType: AuthenticationType) {}
        override fun onAccountLoginStarted(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, authenticationType: AuthenticationType) {}
        override fun onAccountLoginSucceeded(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, authenticationType: AuthenticationType) {}
        override fun onAccountLoginFailed(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, authenticationType: AuthenticationType) {}
        override fun onBuyStarted(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, productId: String) {}
        override fun onBuySucceeded(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, productId: String) {}
        override fun onBuyFailed(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, productId: String) {}
        override fun onNavigationFlowStarted(allLayersData: Listener.AllLayersData, navigationFlowLayer: Listener.NavigationFlowLayer) {}
        override fun onNavigationFlowStopped(allLayersData: Listener.AllLayersData, navigationFlowLayer: Listener.NavigationFlowLayer) {}
        override fun onNavigationActionDone(allLayersData: Listener.AllLayersData, navigationFlowLayer: Listener.NavigationFlowLayer, fromPageContainerId: String, toPageContainerId: String) {}
        /**
         * Takes no arguments, matching its Dispatcher counterpart.
         */
        override fun onCurrentNavigationPackIdChanged() {}
        override fun onPermissionRequestStarted(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, permissionIds: List<String>) {}
        override fun onPermissionRequestSucceeded(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, permissionIds: List<String>) {}
        override fun onPermissionRequestFailed(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, permissionIds: List<String>) {}
        override fun onPremiumPassOffered(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer) {}
        override fun onSurveyAnswered(allLayersData: Listener.AllLayersData, operationLayer: Listener.OperationLayer, questionId: String, answerIds: List<String>) {}
        override fun onPlacementLayerPlacementRequested(allLayersData: Listener.AllLayersData, placementLayer: Listener.PlacementLayer) {}
        override fun onPlacementLayerRequestSucceeded(allLayersData: Listener.AllLayersData, placementLayer: Listener.PlacementLayer) {}
        override fun onPlacementLayerRequestFailed(allLayersData: Listener.AllLayersData, placementLayer: Listener.PlacementLayer) {}
        /**
         * Dispatcher calls every registered listener for every event, so an AbstractListener
         * subclass still receives this call once registered. It just does nothing unless the
         * subclass overrides it.
         */
        override fun onPlacementLayerRetryButtonClicked(allLayersData: Listener.AllLayersData, placementLayer: Listener.PlacementLayer) {}
    }
}
