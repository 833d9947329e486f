/*
 * Declares one operation that writes content into the given output file.
 */
package rendaria;

import java.io.File;

public interface FileWriter2 {
    void writeFile(File outputFile);
}
