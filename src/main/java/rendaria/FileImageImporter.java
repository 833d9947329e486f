/*
 * Imports a downloaded image into local storage. onStarted stores a null path for the image id.
 * onDownloaded hands decode-and-write work to callbacks.postToUiThread, which scales the bitmap to
 * the metadata's maximum bounds and writes it as WEBP named by the image id. The main executor
 * then shows a toast, stores the absolute path (or null on failure) and resets the download
 * metadata. onFailed opens the editor instead. The directory, sink, executor and callbacks are
 * shared by every image this instance handles.
 */
package rendaria;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileImageImporter implements DownloadCallback {

    private final File directory;
    private final InputInternalManager resultSink;
    private final MainThreadExecutor mainExecutor;
    private final Callbacks callbacks;

    public FileImageImporter(
            File directory,
            InputInternalManager resultSink,
            MainThreadExecutor mainExecutor,
            Callbacks callbacks
    ) {
        // Each collaborator is checked at construction, before any download callback can reach it.
        Preconditions.checkNotNull(directory);
        Preconditions.checkNotNull(resultSink);
        Preconditions.checkNotNull(mainExecutor);
        Preconditions.checkNotNull(callbacks);
        this.directory = directory;
        this.resultSink = resultSink;
        this.mainExecutor = mainExecutor;
        this.callbacks = callbacks;
    }

    /**
     * Output path is directory/imageId; the directory tree is created on first use if it is
     * absent.
     */
    private File imageFileFor(InputImageImportMetadata image) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, image.getInputImageId());
    }

    @Override
    public void onStarted(InputImageImportMetadata image) {
        // A null path records that no imported file exists yet for this id.
        resultSink.setInputImagePath(image.getInputImageId(), null);
    }

    @Override
    public void onDownloaded(final InputImageImportMetadata image, final Uri localFileUri, final Resettable downloadMetadata) {
        // Decoding, scaling and writing run wherever postToUiThread dispatches, not on the
        // caller's thread.
        callbacks.postToUiThread(new Runnable() {
            @Override
            public void run() {
                File imageFile;
                try {
                    imageFile = writeScaledBitmap(image, localFileUri);
                } catch (OutOfMemoryError error) {
                    logException(error);
                    imageFile = null;
                }

                // Copied into a final local so the anonymous Runnables below can capture it.
                final File resultFile = imageFile;

                final Runnable successNotifier;
                // Null covers the decode failure, the unopenable output file and the out-of-memory
                // case; only this branch stores a null path.
                if (resultFile == null) {
                    successNotifier = new Runnable() {
                        @Override
                        public void run() {
                            callbacks.showToast("Failed to import image");
                            resultSink.setInputImagePath(image.getInputImageId(), null);
                            downloadMetadata.reset();
                        }
                    };
                } else {
                    successNotifier = new Runnable() {
                        @Override
                        public void run() {
                            callbacks.showToast("Import succeeded");
                            resultSink.setInputImagePath(image.getInputImageId(), resultFile.getAbsolutePath());
                            downloadMetadata.reset();
                        }
                    };
                }

                // The toast, the sink update and the metadata reset happen on the main executor
                // after the file work has finished.
                mainExecutor.post(successNotifier);
            }
        });
    }

    @Override
    public void onFailed(final InputImageImportMetadata image) {
        // A failed download writes nothing to the sink and opens the editor for the image.
        callbacks.launchEditor(image);
    }

    /**
     * Returns the written file, or null when the URI cannot be decoded or the output stream cannot
     * be opened.
     */
    private File writeScaledBitmap(
            InputImageImportMetadata image,
            Uri localFileUri
    ) {
        File imageFile = imageFileFor(image);

        Bitmap photo;
        try {
            photo = callbacks.decodeBitmap(localFileUri);
        } catch (IOException e) {
            logError("Fail to decode bitmap. Uri: " + localFileUri + ". Output path:" + imageFile.getAbsolutePath(), e);
            return null;
        }

        // Removes any earlier output for the same id so the new image replaces it.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile);

            // Resize to ensure small images, and save to final location
            ImageSize size = computeScaledSize(photo.getWidth(), photo.getHeight(), image);
            // With filter false the scaled bitmap is sampled without bilinear filtering.
            Bitmap scaledPhoto = Bitmap.createScaledBitmap(photo, size.getWidth(), size.getHeight(), false);
            // Encodes straight into the opened stream at quality 90.
            scaledPhoto.compress(Bitmap.CompressFormat.WEBP, 90, out);
            return imageFile;
        } catch (FileNotFoundException e) {
            logException(e);
            return null;
        } finally {
            // Once opened, the stream is closed on every exit path; a close failure is only logged
            // and leaves the returned value as it was.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    logException(e);
                }
            }
        }
    }

    /**
     * Fits the photo inside the metadata's max width and height, keeping the aspect ratio and
     * never upscaling. Width is clamped first. If the height is still too tall, the width is
     * recomputed from the original dimensions. Example: 4000x3000 with a max of 1000x500 becomes
     * 1000x750, then 4000*500/3000 = 666 by integer division, giving 666x500.
     */
    public static ImageSize computeScaledSize(int photoWidth, int photoHeight, InputImageImportMetadata image) {
        int outputWidth = photoWidth;
        int outputHeight = photoHeight;
        int maxWidth = image.getImageMaxWidth();
        int maxHeight = image.getImageMaxHeight();
        if (outputWidth > maxWidth) {
            // Multiplying before dividing keeps integer precision: 3000*1000/4000 = 750.
            outputHeight = outputHeight * maxWidth / outputWidth;
            outputWidth = maxWidth;
        }
        if (outputHeight > maxHeight) {
            outputWidth = photoWidth * maxHeight / photoHeight;
            outputHeight = maxHeight;
        }

        return new ImageSize(outputWidth, outputHeight);
    }

    /**
     * Immutable width/height pair produced by computeScaledSize.
     */
    public static final class ImageSize {
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public String toString() {
            return "ImageSize{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    /**
     * Platform operations the importer delegates: opening the editor, dispatching work, showing
     * toasts and decoding a URI into a bitmap.
     */
    public interface Callbacks {
        void launchEditor(InputImageImportMetadata image);

        void postToUiThread(Runnable it);

        void showToast(String it);

        /**
         * An IOException here makes writeScaledBitmap log the URI and the output path, then return
         * null.
         */
        Bitmap decodeBitmap(Uri localFileUri) throws IOException;
    }

    /**
     * Both loggers use the "DynamicScreen" tag with an "ImageImport failed" prefix.
     */
    private void logError(String message, Throwable throwable) {
        Log.e("DynamicScreen", "ImageImport failed: " + message, throwable);
    }

    private void logException(Throwable throwable) {
        Log.e("DynamicScreen", "ImageImport failed", throwable);
    }
}
