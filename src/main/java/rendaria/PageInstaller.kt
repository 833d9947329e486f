package rendaria

import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView

/**
 * Inflates one page's layout into the container, then installs the page's actions and prepares its
 * video views.
 */
internal class PageInstaller(
    private val actionInstaller: ActionHandler2,
    private val container: ViewGroup,
    private val dynamicConfigurationSynchronizationManager: SyncController,
    private val screenInflater: ViewInflater,
    private val pageContainer: DynamicConfiguration.PageContainer,
    private val page: DynamicConfiguration.Page,
    private val layoutContent: Value
) {

    /**
     * Collect the actions of the inflated page and install them.
     */
    private fun installActions(): List<Action> {
        // Collect all actions of the page
        val actions = ActionCollector().collectActions(container)

        // Every action on the page is installed with the same location, made from the container id
        // and the page uuid.
        val pageLocation = ActionHandler2.PageLocation(pageContainer.pageContainerUuid, page.pageUuid)

        // Install all actions
        for (action in actions) {
            // Actions are installed in collection order, metadata actions before video actions.
            actionInstaller.handleAction(action, pageLocation)
        }

        return actions
    }

    /**
     * Inflate the page and install all actions.
     * Returns null if the configuration has no page container.
     */
    fun inflatePage(): List<Action>? {
        // The !! throws NullPointerException if no dynamic configuration is available.
        val dynamicConfiguration = dynamicConfigurationSynchronizationManager.dynamicConfiguration!!
        // Without page containers, this returns before inflating, so the container is left
        // unchanged.
        if (!dynamicConfiguration.pageContainerUuidsToPageContainer.any()) {
            return null
        }
        // String content is inflated from text, while IntValue content is treated as a layout
        // resource id.
        when (layoutContent) {
            is Value.StringValue -> {
                screenInflater.inflateString(layoutContent.content, container)
            }
            is Value.IntValue -> {
                val layout = container.resources.getLayout(layoutContent.layoutRes)
                screenInflater.inflateXml(layout, container)
            }
        }

        // Actions must be collected after inflation, because ActionCollector looks up views in the
        // container.
        val actions = installActions()

        // Prepare the video views of the page
        Views.findViews(container, DynamicScreenVideoReaderView::class.java)
            .forEach { it.prepare() }

        // Video views are prepared only after their tracking actions are installed.
        return actions
    }
}
