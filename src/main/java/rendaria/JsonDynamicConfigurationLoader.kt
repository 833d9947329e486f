/*
 * Builds a DynamicConfiguration from a JSON file on disk and the page files it points to.
 * parseFile reads the top-level JSON. parseDynamicConfiguration then reads the uuid, the extra
 * keys, the navigation graphs, the navigation pack and the page containers, parsing the graphs
 * first because the pack resolves its placement keys against them. Each page container and page
 * document lives in a separate file next to the top-level file and is read through the
 * FileTextReader, while the top-level file itself is read directly. Missing required keys, wrong
 * JSON types, unknown container types or unresolved graph uuids make parsing throw rather than
 * return a partial result.
 */
package rendaria

import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import rendaria.DynamicConfiguration.NavigationGraph
import rendaria.DynamicConfiguration.NavigationPack
import rendaria.DynamicConfiguration.Orientation
import rendaria.DynamicConfiguration.Page
import rendaria.DynamicConfiguration.PageContainer
import rendaria.DynamicConfiguration.SinglePageContainer
import rendaria.DynamicConfiguration.SplitPageContainer

/**
 * Parser for the JSON format of the dynamic configuration
 */
internal class JsonDynamicConfigurationLoader(private val addOn: FileTextReader) :
    ScreenParser {

    /**
     * Supplies the text of a file, given the directory of the top-level configuration and a file
     * name taken from the JSON. It is used for every container file and every page file.
     */
    interface FileTextReader {
        fun readFile(file: File, fileName: String): String
    }

    /**
     * A parent directory is required, and the !! throws for a file that has none. Every referenced
     * file name is read through readFile together with this directory.
     */
    override fun parseFile(dynamicConfigurationFile: File): DynamicConfiguration {
        val dynamicScreenDirectory = dynamicConfigurationFile.parentFile!!
        val dynamicConfigurationJsonString = dynamicConfigurationFile.readText()

        // Invalid JSON text makes the JSONObject constructor throw a JSONException, so no
        // configuration is returned.
        val dynamicConfigurationJson = JSONObject(dynamicConfigurationJsonString)
        return parseDynamicConfiguration(
            dynamicConfigurationJson,
            dynamicScreenDirectory
        )
    }

    /**
     * ----------------------------------------------------------------
     * ----------------------------------------------------------------
     * Entry point of the parsing method
     * It will recursively calls all the "parse[ClassName]" methods
     * until it reaches the leaf and straight values
     * ----------------------------------------------------------------
     * ----------------------------------------------------------------
     */
    private fun parseDynamicConfiguration(
        dynamicConfigurationJson: JSONObject,
        dynamicScreenDirectory: File
    ): DynamicConfiguration {
        val uuid = dynamicConfigurationJson.getString("uuid")
        val extraKeys = parseExtraKeys(dynamicConfigurationJson)
        val navigationGraphs = parseNavigationGraphs(dynamicConfigurationJson)
        // This must run after parseNavigationGraphs. The pack's JSON only names graphs by uuid,
        // and the parsed graph list is needed to turn those uuids into NavigationGraph objects.
        val navigationPack = parseNavigationPack(dynamicConfigurationJson, navigationGraphs)
        val pageContainers = parsePageContainers(dynamicConfigurationJson, dynamicScreenDirectory)
        return DynamicConfiguration(
            uuid,
            extraKeys,
            navigationPack,
            pageContainers
        )
    }

    private fun parsePageContainers(json: JSONObject, dynamicScreenDirectory: File): Map<String, PageContainer> {
        val pageContainers = mutableMapOf<String, PageContainer>()

        // Each entry only gives a file name. The container's actual definition, including its
        // type, is in that file.
        val containersJson = json.getJSONArray("page_containers")
        containersJson.justForEach { position ->
            val jsonContainer = containersJson.getJSONObject(position)
            val filename = jsonContainer.getString("filename")
            val containerRawContent = addOn.readFile(dynamicScreenDirectory, filename)

            val containerJsonContent = JSONObject(containerRawContent)
            val type = containerJsonContent.getString("type")

            // Dispatches on the type string from the container file. Any other value throws an
            // IllegalStateException through error, so one unknown container fails the whole
            // configuration.
            val container =
                when (type) {
                    "horizontal_multi_page_container" -> {
                        parseHorizontalMultiPageContainer(
                            containerJsonContent,
                            dynamicScreenDirectory
                        )
                    }
                    "single_page_container" -> {
                        parseSinglePageContainer(containerJsonContent, dynamicScreenDirectory)
                    }
                    else -> error("This page container type is not managed: $type")
                }
            // Keyed by the uuid read from the container file, not by its filename. If two files
            // carry the same uuid, the later entry in the array replaces the earlier one.
            pageContainers[container.pageContainerUuid] = container
        }

        return pageContainers
    }

    private fun parseHorizontalMultiPageContainer(
        containerJson: JSONObject,
        dynamicScreenDirectory: File
    ): SplitPageContainer {

        val foregroundPageFilename = containerJson.getString("foreground_page_filename")
        val foregroundPageUuid = containerJson.getString("foreground_page_uuid")
        val foregroundPageDocument = Value.StringValue(
            addOn.readFile(
                dynamicScreenDirectory,
                foregroundPageFilename
            )
        )
        // Capabilities are optional. When optJSONArray yields null because the key is missing or
        // is not an array, the page gets an empty set, and duplicate entries collapse in the set.
        val foregroundPageCapabilities = if (containerJson.optJSONArray("foreground_page_capabilities") != null) readStringList(containerJson, "foreground_page_capabilities").toSet() else emptySet()
        val foregroundPage = Page(
            foregroundPageUuid,
            foregroundPageDocument,
            foregroundPageCapabilities
        )

        val backgroundPageFilename = containerJson.getString("background_page_filename")
        val backgroundPageUuid = containerJson.getString("background_page_uuid")
        val backgroundPageDocument = Value.StringValue(
            addOn.readFile(
                dynamicScreenDirectory,
                backgroundPageFilename
            )
        )
        val backgroundPageCapabilities = if (containerJson.optJSONArray("background_page_capabilities") != null) readStringList(containerJson, "background_page_capabilities").toSet() else emptySet()
        val backgroundPage = Page(
            backgroundPageUuid,
            backgroundPageDocument,
            backgroundPageCapabilities
        )

        // Each step entry yields one moving page and one static page. The two lists therefore grow
        // together, and index i of each comes from the same step; an empty array gives two empty
        // lists.
        val stepByStepPages = containerJson.getJSONArray("step_by_step_pages")
        val movingPages = mutableListOf<Page>()
        val staticPages = mutableListOf<Page>()
        stepByStepPages.justForEach { position ->
            val json = stepByStepPages.getJSONObject(position)
            val movingPageUuid = json.getString("moving_page_uuid")
            val movingPageFilename = json.getString("moving_page_filename")
            val movingPageDocument =
                Value.StringValue(addOn.readFile(dynamicScreenDirectory, movingPageFilename))
            val movingPageCapabilities = if (json.optJSONArray("moving_page_capabilities") != null) readStringList(json, "moving_page_capabilities").toSet() else emptySet()
            val movingPage = Page(movingPageUuid, movingPageDocument, movingPageCapabilities)
            movingPages.add(movingPage)

            val staticPageUuid = json.getString("static_page_uuid")
            val staticPageFilename = json.getString("static_page_filename")
            val staticPageDocument =
                Value.StringValue(addOn.readFile(dynamicScreenDirectory, staticPageFilename))
            val staticPageCapabilities = if (json.optJSONArray("static_page_capabilities") != null) readStringList(json, "static_page_capabilities").toSet() else emptySet()
            val staticPage = Page(staticPageUuid, staticPageDocument, staticPageCapabilities)
            staticPages.add(staticPage)
        }

        // Unlike the page capabilities, platform_dependant_properties and android_editor_version
        // are required. android_skus may be missing, which leaves the sku set empty.
        val platformDependentPropsJson = containerJson.getJSONObject("platform_dependant_properties")
        val availableSkus: MutableSet<String> = mutableSetOf()
        if (platformDependentPropsJson.has("android_skus")) {
            availableSkus.addAll(readStringList(platformDependentPropsJson, "android_skus"))
        }
        val androidEditorVersion = platformDependentPropsJson.getString("android_editor_version")

        val uuid = containerJson.getString("uuid")
        val isSwipeable = containerJson.getBoolean("swipeable")
        // The raw orientation string is kept until Orientation.parse converts it when the
        // container is built.
        val orientation = containerJson.getString("orientation")

        return SplitPageContainer(
            uuid,
            foregroundPage,
            backgroundPage,
            staticPages,
            movingPages,
            isSwipeable,
            Orientation.parse(orientation),
            availableSkus,
            androidEditorVersion
        )
    }

    private fun parseNavigationPack(
        json: JSONObject,
        navigationGraphs: List<NavigationGraph>
    ): NavigationPack {
        val navigationPackJson = json.getJSONObject("navigation_pack")
        val uuid = navigationPackJson.getString("uuid")
        val placementKeyToNavigationGraphs =
            parsePlacementKeyToNavigationGraph(navigationPackJson, navigationGraphs)
        return NavigationPack(uuid, placementKeyToNavigationGraphs)
    }

    /**
     * Reads every key of extra_keys as a string-to-string pair. The object itself is required, but
     * an empty object gives an empty map.
     */
    private fun parseExtraKeys(json: JSONObject): Map<String, String> {
        val map = mutableMapOf<String, String>()
        val extraKeysJson = json.getJSONObject("extra_keys")
        val extraKeysIterator = extraKeysJson.keys()
        while (extraKeysIterator.hasNext()) {
            val extraKey = extraKeysIterator.next()
            val extraValue = extraKeysJson.getString(extraKey)
            map[extraKey] = extraValue
        }
        return map
    }

    private fun parseNavigationGraphs(json: JSONObject): List<NavigationGraph> {
        val list = mutableListOf<NavigationGraph>()
        val navigationGraphsJson = json.getJSONArray("navigation_graphs")
        navigationGraphsJson.justForEach { position ->
            val graphJson = navigationGraphsJson.getJSONObject(position)
            val navigationTargetToPageContainerUuid =
                readStringMap(graphJson, "navigation_target_to_page_container_uuid")
            val uuid = graphJson.getString("uuid")
            val rootPageUuid = graphJson.getString("root_page_container_uuid")
            // requirements and capabilities are required arrays here, unlike page capabilities, so
            // a missing key throws.
            val requirements = readStringList(graphJson, "requirements")
            val capabilities = readStringList(graphJson, "capabilities")
            val navigationGraph = NavigationGraph(
                uuid,
                rootPageUuid,
                requirements,
                capabilities,
                navigationTargetToPageContainerUuid
            )
            list.add(navigationGraph)
        }
        return list
    }

    private fun parsePlacementKeyToNavigationGraph(
        json: JSONObject,
        navigationGraphs: List<NavigationGraph>
    ): Map<String, NavigationGraph> {
        val map = mutableMapOf<String, NavigationGraph>()

        // Each placement key names a graph by uuid. The returned map keeps the order in which
        // keys() yields them.
        val navigationGraphsJson = json.getJSONObject("placement_key_to_navigation_graph_uuid")
        val placementKeyIterator = navigationGraphsJson.keys()
        while (placementKeyIterator.hasNext()) {
            val placementKey = placementKeyIterator.next()
            val uuid = navigationGraphsJson.getString(placementKey)
            // first throws NoSuchElementException when no parsed graph has this uuid. If several
            // graphs share it, the earliest in navigation_graphs is used, and several placement
            // keys may point to the same graph object.
            val navigationGraph = navigationGraphs.first { it.uuid == uuid }
            map[placementKey] = navigationGraph
        }
        return map
    }

    private fun parseSinglePageContainer(
        containerJson: JSONObject,
        dynamicScreenDirectory: File
    ): SinglePageContainer {

        // Uses the same platform properties as the split container. The object and
        // android_editor_version are required, and android_skus is optional.
        val platformDependentPropsJson = containerJson.getJSONObject("platform_dependant_properties")
        val availableSkus: MutableSet<String> = mutableSetOf()
        if (platformDependentPropsJson.has("android_skus")) {
            availableSkus.addAll(readStringList(platformDependentPropsJson, "android_skus"))
        }
        val androidEditorVersion = platformDependentPropsJson.getString("android_editor_version")

        val uuid = containerJson.getString("uuid")
        val pageUuid = containerJson.getString("page_uuid")
        val pageFilename = containerJson.getString("page_filename")
        val pageDocument = Value.StringValue(addOn.readFile(dynamicScreenDirectory, pageFilename))
        // A missing page_capabilities array gives the page an empty capability set.
        val pageCapabilities = if (containerJson.optJSONArray("page_capabilities") != null) readStringList(containerJson, "page_capabilities").toSet() else emptySet()
        val page = Page(pageUuid, pageDocument, pageCapabilities)

        val orientation = containerJson.getString("orientation")

        return SinglePageContainer(
            uuid,
            page,
            Orientation.parse(orientation),
            availableSkus,
            androidEditorVersion
        )
    }

    /**
     * ----------------------------------------------------------------
     * ----------------------------------------------------------------
     * End of entry point recursive section
     * ----------------------------------------------------------------
     * ----------------------------------------------------------------
     */

    companion object {
        /**
         * Calls the action with each index of the array, in order.
         */
        private inline fun JSONArray.justForEach(action: (Int) -> Unit) {
            // 0 until length() stops before length, so an empty array runs the action zero times.
            for (position in 0 until length()) {
                action(position)
            }
        }

        private fun parseStringArray(array: JSONArray): List<String> {
            val values = mutableListOf<String>()
            // Each element is read by index with getString, so the list keeps the array's order.
            array.justForEach { position -> values.add(array.getString(position)) }
            return values
        }

        private fun readStringMap(json: JSONObject, key: String): Map<String, String> {
            // A HashMap gives the returned map no defined key order, unlike parseExtraKeys, whose
            // map keeps insertion order.
            val map = HashMap<String, String>()
            val subJson = json.getJSONObject(key)
            val iterator = subJson.keys()
            while (iterator.hasNext()) {
                val iteratorKey = iterator.next()
                val iteratorValue = subJson.getString(iteratorKey)
                map[iteratorKey] = iteratorValue
            }
            return map
        }

        private fun readStringList(json: JSONObject, key: String): List<String> {
            // getJSONArray throws if the key is missing or is not an array. This is why callers
            // check optional lists with optJSONArray or has before calling this.
            return parseStringArray(json.getJSONArray(key))
        }
    }

}
