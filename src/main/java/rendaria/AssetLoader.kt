/*
 * Declares loading of a remote resource by identifier, URL and file extension in three variants;
 * every method returns Unit, so an implementation reports its results by other means.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import org.json.JSONObject

interface AssetLoader {
    /**
     * Value-equal pair of name and version, passed with every load call.
     */
    data class LoaderInfo(
        val name: String,
        val version: String
    )

    /**
     * Loads a resource with a timeout and a data-source policy.
     */
    fun loadResource(
        uniqueIdentifier: String,
        resourceUrl: String,
        fileExtension: String,
        timeoutInSeconds: Long,
        assetsWrapperPolicy: ImageLoader.DataSource,
        loaderInfo: LoaderInfo
    )

    fun loadPlainResource(
        uniqueIdentifier: String,
        resourceUrl: String,
        fileExtension: String,
        loaderInfo: LoaderInfo
    )

    fun loadJsonResource(
        uniqueIdentifier: String,
        resourceUrl: String,
        fileExtension: String,
        placeholder: JSONObject,
        timeoutInSeconds: Long,
        loaderInfo: LoaderInfo
    )
}
