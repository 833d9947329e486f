/*
 * Parses a screen file into a configuration, throwing on I/O or JSON errors.
 */
package rendaria;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public interface ScreenParser {
    DynamicConfiguration parseFile(File screenFile) throws IOException, JSONException;
}
