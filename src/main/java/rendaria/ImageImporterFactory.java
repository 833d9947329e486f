/*
 * Wires a FileImageImporter to the DynamicScreenGraphInternal graph. Output goes to a
 * dynamic_screen_input_images folder under the app's files dir. Results go to the graph's input
 * manager and main-thread poster. The callbacks run import work on a dedicated HandlerThread, show
 * short toasts with the graph context, launch InputImageImportActivity on failure and decode
 * bitmaps through the content resolver.
 */
package rendaria;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity.InputImageImportActivity;

import java.io.File;
import java.io.IOException;

public final class ImageImporterFactory {
    private FileImageImporter.Callbacks createCallbacks() {
        // Each createCallbacks call starts a new HandlerThread. Its looper backs the handler that
        // postToUiThread uses, so work posted there runs on this background thread.
        HandlerThread thread = new HandlerThread("ds-input-image-import");
        thread.start();
        final Handler handler = new Handler(thread.getLooper());

        return new FileImageImporter.Callbacks() {
            @Override
            public void showToast(String message) {
                Toast.makeText(DynamicScreenGraphInternal.getContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void launchEditor(InputImageImportMetadata image) {
                InputImageImportActivity.launch(image);
            }

            @Override
            public void postToUiThread(Runnable it) {
                handler.post(it);
            }

            @SuppressWarnings("deprecation")
            @Override
            public Bitmap decodeBitmap(Uri localFileUri) throws IOException {
                Context context = DynamicScreenGraphInternal.getContext();
                int sdkInt = Build.VERSION.SDK_INT;
                ContentResolver contentResolver = context.getContentResolver();
                // API levels above 28 decode through ImageDecoder; older ones use MediaStore
                // getBitmap, which is deprecated, hence the suppression.
                if (sdkInt > 28) {
                    ImageDecoder.Source source = ImageDecoder.createSource(contentResolver, localFileUri);
                    return ImageDecoder.decodeBitmap(source);
                } else {
                    return MediaStore.Images.Media.getBitmap(contentResolver, localFileUri);
                }
            }
        };
    }

    /**
     * Each call builds a new importer and, through createCallbacks, starts another handler thread.
     */
    public DownloadCallback createImporter() {
        File inputImageRelativeDirectory = new File(DynamicScreenGraphInternal.getContext().getFilesDir(), "dynamic_screen_input_images");
        return new FileImageImporter(
                inputImageRelativeDirectory,
                DynamicScreenGraphInternal.getInputInternalManager(),
                DynamicScreenGraphInternal.getMainThreadPost(),
                createCallbacks()
        );
    }
}
