package rendaria

object PageObserverFactory {
    /**
     * Builds a forwarder bound to one flow, so each navigation flow needs its own observer.
     */
    fun createPageObserver(layerNavigationFlow: LayerNavigationFlow) : PageObserver {
        val listener = ServiceLocator.listener
        val clock = ServiceLocator.clock
        return PageLayerForwarder(layerNavigationFlow, listener, clock)
    }
}
