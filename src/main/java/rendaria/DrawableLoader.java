/*
 * Loads drawables by name with a fallback resource or by id, and loads a named asset into an
 * ImageView.
 */
package rendaria;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface DrawableLoader {
    Drawable loadDrawableByName(String drawableName, Integer fallbackResource);

    void loadImageInto(ImageView imageView, String assetName);

    Drawable loadDrawable(int id) throws SdkException;
}
