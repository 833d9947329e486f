/*
 * Copies a stream into a uniquely named temp file beside the target, deletes any existing target,
 * and renames the temp file onto it. It returns false if the temp file cannot be created or the
 * old target cannot be deleted, and otherwise returns the rename result. The finally block removes
 * any temp file left behind.
 */
package rendaria

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID

/**
 * Writes the stream into a temporary file next to the target, then replaces the target with it.
 */
internal class SafeFileWriter : FileWriter {

    override fun copyStreamToFile(inputStream: InputStream, targetFile: File): Boolean {
        // absoluteFile gives a bare name such as "out.bin" the working directory as its parent. A
        // root path has no parent, and !! would then throw.
        val tempFolder = targetFile.absoluteFile.parentFile!!
        val name = targetFile.name + "_tmp_" + UUID.randomUUID()
        val tempFile = File(tempFolder, name)
        try {
            if (tempFile.exists()) {
                tempFile.delete()
            }
            val created = tempFile.createNewFile()
            if (!created) {
                return false
            }

            val buffer = ByteArray(4096)
            val output = FileOutputStream(tempFile)
            while (true) {
                // The stream is read to end-of-stream but never closed here, so the caller keeps
                // ownership of it.
                val read = inputStream.read(buffer)
                if (read == -1) {
                    break
                }
                output.write(buffer, 0, read)
            }
            output.flush()
            output.close()

            if (targetFile.exists()) {
                val deleted = targetFile.delete()
                if (!deleted) {
                    return false
                }
            }

            return tempFile.renameTo(targetFile)
        }
        finally {
            tempFile.delete()
        }
    }

}
