/*
 * Serves a dynamic configuration from bundled app assets instead of the network: export packs
 * every file of the debug-selected asset folder into a zip written to the given file. Readiness
 * follows the add-on's enabled flag, and render always throws.
 */
package rendaria

import android.content.res.AssetManager
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONObject

class NetworkAssetManager(
    private val debugManager: DebugController,
    private val assetManager: AssetManager,
    private val addOn: AddOn
) : TemplateProcessor {

    interface AddOn {
        fun isEnabled(): Boolean
    }

    override fun render(url: String, headers: Map<String, String>): String {
        throw IllegalStateException("Not supported. Url: $url")
    }

    override fun isReady(): Boolean {
        return addOn.isEnabled()
    }

    override fun export(url: String, headers: Map<String, String>, jsonObject: JSONObject, file: File): Boolean {
        // Simulate the network latency
        try {
            // Blocks the calling thread for one second; an interrupt only ends the wait early.
            Thread.sleep(1000)
        } catch (e: InterruptedException) {
        }

        val assetsDynamicConfigurationFolderName =
            debugManager.debugParams.assetsDynamicConfigurationFolderName
        // A null folder name throws IllegalStateException before the output file is opened.
        checkNotNull(assetsDynamicConfigurationFolderName) { "Should not use this manager, assetsPatchName is null" }

        var stream: FileOutputStream? = null

        try {
            stream = FileOutputStream(file)
            val out = ZipOutputStream(BufferedOutputStream(stream))

            // A null listing becomes an empty array, which still writes an empty zip and returns
            // true.
            val assetFileNames =
                assetManager.list(assetsDynamicConfigurationFolderName) ?: emptyArray()

            assetFileNames.forEach {
                // Now I have the file name. I must find the input stream
                val zis = assetManager.open("$assetsDynamicConfigurationFolderName/$it")

                // Entries are flat, named by file name only, without the folder prefix.
                out.putNextEntry(ZipEntry(it))
                val buffer = ByteArray(4096)
                var read: Int

                while (zis.read(buffer).also { numberRead -> read = numberRead } != -1) {
                    out.write(buffer, 0, read)
                }
                out.flush()

                zis.close()
            }

            out.close()
        } catch (e: IOException) {
            // Any I/O failure returns false; the finally block still closes the file stream.
            return false
        } finally {
            ResourceCloser.close(stream)
        }

        return true
    }
}
