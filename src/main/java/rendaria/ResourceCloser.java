/*
 * Closes every argument in order, so one failure never keeps later resources open.
 */
package rendaria;

import java.io.Closeable;

/**
 * Closes resources, ignoring nulls and any failure to close.
 */
public final class ResourceCloser {
    private ResourceCloser() {
    }

    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            // Only Exception is swallowed; Errors still propagate.
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
