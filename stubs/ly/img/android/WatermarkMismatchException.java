/* Stand-in for the photo-editor SDK core's WatermarkMismatchException: the watermark flags of the SDK disagree. */
package ly.img.android;

import android.content.Context;

public class WatermarkMismatchException extends RuntimeException {
    public WatermarkMismatchException(Context context) {
        super("The watermark state of " + context.getPackageName() + " does not match its licence");
    }
}
