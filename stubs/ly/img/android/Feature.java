/* Stand-in for the photo-editor SDK core's Feature: the features a licence can grant. */
package ly.img.android;

import java.util.Locale;

public enum Feature {
    TEXT, BRUSH, FOCUS, FRAME, MAGIC, CAMERA, FILTER, STICKER, OVERLAY, TRANSFORM, ADJUSTMENTS, TEXT_DESIGN,
    ALLOW_CUSTOM_ASSET, TRIM, AUDIO, VIDEO_LIBRARY, COMPOSITION, NO_EXPORT_TRACKING, WHITE_LABEL;

    /** A feature name as a licence lists it (any case); null for a name this SDK doesn't know. */
    public static Feature parse(String name) {
        for (Feature feature : values()) {
            if (feature.name().equals(name.trim().toUpperCase(Locale.ROOT))) return feature;
        }
        return null;
    }
}
