/*
 * Contract for unpacking zip data from a file or an open ZipInputStream into a destination, with
 * IOException passed on to callers.
 */
package rendaria;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipInputStream;

public interface ZipExtractor {
    boolean extractFile(File source, File destination) throws IOException;

    boolean extractZipStream(ZipInputStream zipInputStream, File destination) throws IOException;
}
