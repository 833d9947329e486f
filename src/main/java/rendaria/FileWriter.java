/*
 * Single-method contract for writing a stream's bytes to a file.
 */
package rendaria;

import java.io.File;
import java.io.InputStream;

/**
 * Writes a stream into a file; the boolean reports whether the file holds the whole stream.
 */
public interface FileWriter {
    boolean copyStreamToFile(InputStream inputStream, File targetFile);
}
