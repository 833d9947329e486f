/*
 * Creates a JsonDynamicConfigurationLoader whose file reader returns the entire contents of a
 * named file in a folder as one string.
 */
package rendaria

import java.io.File
import java.io.IOException

internal class TextFileLoaderFactory {

    private fun createFileTextReader(): JsonDynamicConfigurationLoader.FileTextReader {
        return FileTextReader()
    }

    fun createLoader(): ScreenParser {
        return JsonDynamicConfigurationLoader(createFileTextReader())
    }

    class FileTextReader : JsonDynamicConfigurationLoader.FileTextReader {

        @Throws(IOException::class)
        override fun readFile(folder: File, fileName: String): String {
            // Kotlin readText decodes as UTF-8 by default and throws IOException when the file
            // cannot be read.
            return File(folder, fileName).readText()
        }
    }
}
