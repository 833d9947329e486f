/*
 * Callback contract that reports the start, failure or completed download of an input image.
 */
package rendaria;

import android.net.Uri;

public interface DownloadCallback {
    void onDownloaded(InputImageImportMetadata inputImage, Uri fileUri, Resettable surfaceTextureLink);

    void onFailed(InputImageImportMetadata inputImage);

    void onStarted(InputImageImportMetadata inputImage);
}
