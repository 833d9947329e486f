package rendaria

/**
 * Reports the page container layer (displayed, dismissed, resumed, paused, page changed) to the
 * listener once run has started it.
 */
interface LayerManager : SimpleCallback
