/* Stand-in for the video-editor SDK's entry class VESDK: the video editor's watermark state. */
package ly.img.android;

public final class VESDK {
    private VESDK() {
    }

    public static boolean hasWatermark() {
        return LicenseManager.getInstance().hasWatermark(IMGLYProduct.VESDK);
    }
}
