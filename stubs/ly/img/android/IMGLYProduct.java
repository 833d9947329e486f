/* Stand-in for the photo-editor SDK core's IMGLYProduct: the photo editor (PESDK) and the video editor (VESDK). */
package ly.img.android;

import java.util.Locale;

public enum IMGLYProduct {
    PESDK, VESDK;

    /** A product name as a licence lists it, in any case. */
    public static IMGLYProduct parse(String name) {
        return valueOf(name.trim().toUpperCase(Locale.ROOT));
    }
}
