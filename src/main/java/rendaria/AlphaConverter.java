/*
 * Stateless helpers that turn the strings of a vector drawable's XML attributes into values for
 * Paint and Path, and convert alpha between the 0 to 1 and 0 to 255 ranges. Unknown fill types
 * fall back to WINDING, and unknown stroke caps and joins fall back to the DrawingDefaults values.
 * Numbers and colours that don't parse raise exceptions.
 */
package rendaria;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.content.ContextCompat;

/**
 * Converts the attribute values of a vector drawable's XML (sizes, colours, alphas, fill and stroke
 * kinds) to the values the paint and path use.
 */
public final class AlphaConverter {
    private AlphaConverter() {
    }

    /**
     * "24dp" or "24" gives 24.
     */
    public static float parseDipValue(String value) {
        // Only the suffix is removed; "px" is not converted either, so "24px" and "24dp" both give
        // 24. Anything left that isn't a number throws NumberFormatException.
        String trimmed = value.trim();
        if (trimmed.endsWith("dip")) {
            trimmed = trimmed.substring(0, trimmed.length() - 3);
        } else if (trimmed.endsWith("dp") || trimmed.endsWith("px")) {
            trimmed = trimmed.substring(0, trimmed.length() - 2);
        }
        return Float.parseFloat(trimmed);
    }

    /**
     * "#RGB", "#ARGB", "#RRGGBB", "#AARRGGBB" or "@color/name".
     */
    public static int parseColor(Context context, String value) {
        String trimmed = value.trim();
        // Everything after the first '/' is treated as a colour name in this package. An unknown
        // name makes getIdentifier return 0, and this returns 0 instead of throwing.
        if (trimmed.startsWith("@")) {
            String name = trimmed.substring(trimmed.indexOf('/') + 1);
            int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
            return id == 0 ? 0 : ContextCompat.getColor(context, id);
        }
        // Short forms are widened by doubling each digit, because Color.parseColor takes only 6 or
        // 8 digits: "#F0A" becomes "#FF00AA" and "#8F0A" becomes "#88FF00AA".
        if (trimmed.length() == 4 || trimmed.length() == 5) {
            StringBuilder expanded = new StringBuilder("#");
            for (int i = 1; i < trimmed.length(); i++) {
                expanded.append(trimmed.charAt(i)).append(trimmed.charAt(i));
            }
            trimmed = expanded.toString();
        }
        return Color.parseColor(trimmed);
    }

    public static Path.FillType parseFillType(String value) {
        // Any other value, null included, gives WINDING.
        return "evenOdd".equals(value) ? Path.FillType.EVEN_ODD : Path.FillType.WINDING;
    }

    public static Paint.Cap parseStrokeCap(String value) {
        switch (value) {
            case "round":
                return Paint.Cap.ROUND;
            case "square":
                return Paint.Cap.SQUARE;
            default:
                return DrawingDefaults.DEFAULT_STROKE_CAP;
        }
    }

    public static Paint.Join parseStrokeJoin(String value) {
        switch (value) {
            case "round":
                return Paint.Join.ROUND;
            case "bevel":
                return Paint.Join.BEVEL;
            default:
                return DrawingDefaults.DEFAULT_STROKE_JOIN;
        }
    }

    /**
     * Whether two element names are the same, leading and trailing blanks aside.
     */
    public static boolean splitTrimmed(String name, String searchedName) {
        // Two nulls match; a null and a non-null never do.
        if (name == null || searchedName == null) {
            return name == null && searchedName == null;
        }
        return name.trim().equals(searchedName.trim());
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not a context's: at density 2.75, 10dp is 27.5 and
        // rounds to 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * An alpha from 0 to 1 as the 0 to 255 value of a paint.
     */
    public static int toAlpha(float alpha) {
        // Out-of-range input is clamped before scaling: 0.5 gives 127.5, which rounds to 128, and
        // 1.2 gives 255.
        return Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
    }

    public static int toAlphaByte(float alpha) {
        return toAlpha(alpha);
    }

    public static float alphaToFloat(int alpha) {
        // The inverse of toAlpha up to rounding: 255 gives 1.0 and 128 gives about 0.502.
        return alpha / 255f;
    }
}
