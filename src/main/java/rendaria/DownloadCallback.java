package rendaria;

import android.net.Uri;

/**
 * Lifecycle of one input image download, from start to success or failure.
 */
public interface DownloadCallback {
    void onDownloaded(InputImage inputImage, Uri fileUri, Resettable surfaceTextureLink);

    void onFailed(InputImage inputImage);

    void onStarted(InputImage inputImage);
}
