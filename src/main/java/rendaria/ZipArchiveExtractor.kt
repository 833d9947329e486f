/*
 * Extracts a ZIP archive by first writing all entries into a uniquely named temporary directory
 * beside the target, then deleting any existing target and renaming the temporary directory into
 * its place. An entry whose canonical path leaves the extraction directory aborts the run with an
 * exception, and the temporary directory is removed on every exit.
 */
package rendaria

import java.io.File
import java.io.FileNotFoundException
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

internal class ZipArchiveExtractor : ZipExtractor {
    /**
     * use closes the ZIP stream, and with it the file stream, even when extraction throws.
     */
    override fun extractFile(
        fileToExtract: File,
        targetDirectory: File
    ) = fileToExtract.inputStream()
        .buffered()
        .let(::ZipInputStream)
        .use { zipInputStream ->
            extractZipStream(zipInputStream, targetDirectory)
        }

    override fun extractZipStream(
        zipInputStream: ZipInputStream,
        targetDirectory: File
    ): Boolean {
        val parentDirectory = targetDirectory.absoluteFile.parentFile
        // Example: a target named pages gets a temporary folder named pages_tmp_ followed by a
        // random UUID, so each run writes to a fresh folder.
        val uniqueFolderName = targetDirectory.name + "_tmp_${UUID.randomUUID()}"
        val tempDirectory = File(parentDirectory, uniqueFolderName)

        try {
            val success = tempDirectory.run {
                mkdirs() && extractEntries(zipInputStream, this)
            }
            // Returns false if the temporary directory cannot be created or an existing target
            // cannot be deleted; otherwise the rename result decides.
            return when {
                !success -> false
                targetDirectory.exists() && !targetDirectory.deleteRecursively() -> false
                else -> tempDirectory.renameTo(targetDirectory)
            }
        } finally {
            // After a successful rename the temporary path no longer exists; on failure or
            // exception this removes partial output.
            tempDirectory.deleteRecursively()
        }
    }

    private fun extractEntries(
        zipInputStream: ZipInputStream,
        targetDirectory: File
    ): Boolean {
        val buffer = ByteArray(size = 8192)
        while (true) {
            val zipEntry: ZipEntry = zipInputStream.nextEntry ?: break
            val file = File(targetDirectory, zipEntry.name)
            val dir = if (zipEntry.isDirectory) file else file.parentFile

            // Security check to prevent Zip Path Traversal Vulnerability
            val targetPath = targetDirectory.canonicalPath
            val filePath = file.canonicalPath
            // Example: with target /t, entry ../x resolves to /x and is rejected; adding the
            // separator also rejects a sibling such as /t2.
            val notSafeDirectory = filePath != targetPath && !filePath.startsWith(targetPath + File.separator)
            if (notSafeDirectory) {
                throw SecurityException(
                    "Security against Zip Path Traversal Vulnerability. | file.canonicalPath: ${file.canonicalPath} | targetDirectory.canonicalPath: ${targetDirectory.canonicalPath}"
                )
            }

            // File entries may come before their directory entries, so parent folders are created
            // on demand.
            if (!dir.isDirectory && !dir.mkdirs()) {
                throw FileNotFoundException("Failed to ensure directory: ${dir.absolutePath}")
            }
            if (!zipEntry.isDirectory) {
                file.outputStream()
                    .use { fileOutputStream ->
                        do {
                            // Returns -1 at the end of the current entry, not the end of the
                            // archive.
                            val len = zipInputStream.read(buffer)
                            if (len != -1) {
                                fileOutputStream.write(buffer, 0, len)
                            }
                        } while (len != -1)
                    }
            }
        }
        // Reaching here means every entry was written; errors surface as exceptions rather than as
        // false.
        return true
    }
}
