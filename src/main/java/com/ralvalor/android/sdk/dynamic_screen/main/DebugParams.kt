package com.ralvalor.android.sdk.dynamic_screen.main

/**
 * Built only through the companion create methods, because the constructor is private; any new
 * field must be threaded through both overloads.
 */
class DebugParams private constructor(
    val isForceServerSynchronization: Boolean,
    val isForceServerSynchronizationToFail: Boolean,
    val isDoNotMarkOnBoardingWhenCompleted: Boolean,
    val assetsDynamicConfigurationFolderName: String?,
    val forcedApplicationId: String?,
    val forcedApplicationToken: String?,
    val forcedApplicationVersionName: String?,
    val delayMsBetweenTwoSynchronizationTrigger: Long?,
    val debugScreen: DebugScreen?,
    val templateMode: TemplateMode
) {
    data class DebugScreen(
        val placementKeyToDebugNavigationGraph: Map<String, DebugNavigationGraph>,
        val debugPageContainers: List<DebugPageContainer>
    )

    /**
     * Navigation targets resolve to page container uuids, which are expected to match
     * pageContainerUuid values in debugPageContainers.
     */
    data class DebugNavigationGraph(
        val uuid: String,
        val rootPageContainerUuid: String,
        val navigationTargetToPageContainerUuid: Map<String, String>
    )

    /**
     * The private constructor limits subclasses to the two nested containers, so a when over a
     * DebugPageContainer can list both without an else branch.
     */
    sealed class DebugPageContainer private constructor(
        val pageContainerUuid: String,
        val orientation: Orientation,
        val availableSkus: Set<String>
    ) {
        class SinglePageContainer(
            pageContainerUuid: String,
            orientation: Orientation,
            availableSkus: Set<String>,
            val page: Page
        ) : DebugPageContainer(
            pageContainerUuid,
            orientation,
            availableSkus
        )

        /**
         * Page roles are held apart: foreground and background are single pages, while static and
         * moving pages are lists that may be empty.
         */
        class HorizontalMultiPagePageContainer(
            pageContainerUuid: String,
            val foregroundPage: Page,
            val backgroundPage: Page,
            val staticPages: List<Page>,
            val movingPages: List<Page>,
            val swipeable: Boolean,
            orientation: Orientation,
            availableSkus: Set<String>,
            val capabilities: Set<String>
        ) : DebugPageContainer(
            pageContainerUuid,
            orientation,
            availableSkus
        )

        enum class Orientation {
            LANDSCAPE, PORTRAIT, BOTH
        }

        /**
         * capabilities defaults to an empty set, so a page with only a layout resource needs no
         * capability list.
         */
        data class Page(
            val layoutResPage: Int,
            val capabilities: Set<String> = emptySet()
        )
    }

    enum class TemplateMode {
        HIGHLIGHT_VIEWS,
        DISABLED
    }

    companion object {
        /**
         * Create the debug params.
         *
         * @return The debug params.
         */
        @JvmStatic
        fun create(): DebugParams {
            // Defaults are all flags off, nothing forced, no debug screen and templates not
            // highlighted.
            return DebugParams(
                false,
                false,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                TemplateMode.DISABLED
            )
        }

        /**
         * Create the debug params.
         *
         * @param forceServerSynchronization                       Flag to force the server synchronization
         * @param forceServerSynchronizationToFail                 Flag to force the server synchronization to fail
         * @param doNotMarkOnBoardingAsCompleteInternally          Flag to force ignoring the API to mark the onboarding as complete
         * @param assetsDynamicConfigurationFolderName             The name of assets folder where the dynamic configuration is stored.
         * @param forceApplicationId                               The forced application id (if not null)
         * @param forceApplicationToken                            The forced application token (if not null)
         * @param forceApplicationVersionName                      The forced application version name (if not null)
         * @param delayBetweenTwoSynchronizationTrigger            Delay in ms between two server synchronization triggers
         * @param debugScreen                                      Optional debug screen configuration.
         * @param templateMode                                     How the screen template are displayed
         * @return The debug params.
         */
        @JvmStatic
        fun create(
            forceServerSynchronization: Boolean,
            forceServerSynchronizationToFail: Boolean,
            doNotMarkOnBoardingAsCompleteInternally: Boolean,
            assetsDynamicConfigurationFolderName: String?,
            forceApplicationId: String?,
            forceApplicationToken: String?,
            forceApplicationVersionName: String?,
            delayBetweenTwoSynchronizationTrigger: Long?,
            debugScreen: DebugScreen? = null,
            templateMode: TemplateMode
        ) = DebugParams(
            forceServerSynchronization,
            forceServerSynchronizationToFail,
            doNotMarkOnBoardingAsCompleteInternally,
            assetsDynamicConfigurationFolderName,
            forceApplicationId,
            forceApplicationToken,
            forceApplicationVersionName,
            delayBetweenTwoSynchronizationTrigger,
            debugScreen,
            templateMode
        )
    }
}
