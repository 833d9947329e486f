/*
 * Thin static wrappers over the support library's path data parser. buildCircle takes the same
 * path data string as createPath and returns the same kind of path.
 */
package rendaria;

import android.graphics.Path;

/**
 * Builds paths from SVG path data with the platform support library's parser; the auto-mirrored
 * paths and clip paths of a vector drawable are built with it.
 */
public final class PathDataParser {
    private PathDataParser() {
    }

    public static Path createPath(String pathData) {
        return androidx.core.graphics.PathParser.createPathFromPathData(pathData);
    }

    public static Path buildCircle(String pathData) {
        return createPath(pathData);
    }
}
