/*
 * Converts the string value of a runtime layout attribute into what a view setter expects. Values
 * starting with "@" are resource references and values starting with "?" are theme attributes.
 * Both go through findResourceId, which reads "type/name" with an optional package and returns 0
 * when it finds nothing. Literals are parsed directly. Each typed parser checks its own reference
 * prefix first, so a reference of the wrong type is treated as a literal. View ids unknown to the
 * app fall back to ViewIdResolver. Several public methods are aliases that just forward to another
 * parser.
 */
package rendaria;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the string values of the attributes of a layout read at run time: literals, and
 * references written as "@type/name" to the app's resources. A view id that is not a resource
 * gets a generated id, the same for the same name.
 */
public final class AttributeValueParser {

    private AttributeValueParser() {
    }

    /**
     * "@" marks a resource reference and "?" a theme attribute; anything else is a literal.
     */
    private static boolean isReference(String value) {
        return value.startsWith("@") || value.startsWith("?");
    }

    /**
     * resolveRefs is true, so a chain of references is followed to its end. The boolean result of
     * resolveAttribute is ignored, so callers rely only on the fields of the returned TypedValue.
     */
    private static TypedValue resolveThemeAttribute(Context context, String value) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(findResourceId(context, value), typedValue, true);
        return typedValue;
    }

    /**
     * Resolves "@type/name", "@+id/name" and "@package:type/name" to a resource id, 0 when unknown; a compiled
     * layout's reference (a page of the app's own layouts) reads "@id" with the id in decimal.
     */
    private static int findResourceId(Context context, String value) {
        // Drops the leading "@" or "?". A value that is "@" followed only by digits is taken as
        // the numeric id itself.
        String reference = value.substring(1);
        if (reference.matches("\\d+")) {
            return Integer.parseInt(reference);
        }
        // "@+id/title" becomes "id/title", then getIdentifier("title", "id", package) is called.
        // "@android:string/ok" switches the package to "android" and looks up "ok" of type
        // "string". A value with no '/' after this gives 0.
        if (reference.startsWith("+")) {
            reference = reference.substring(1);
        }
        String packageName = context.getPackageName();
        int colon = reference.indexOf(':');
        if (colon >= 0) {
            packageName = reference.substring(0, colon);
            reference = reference.substring(colon + 1);
        }
        int slash = reference.indexOf('/');
        if (slash < 0) {
            return 0;
        }
        return context.getResources().getIdentifier(reference.substring(slash + 1), reference.substring(0, slash), packageName);
    }

    public static String parseString(Context context, String value) {
        // Only string references are resolved. A literal, or a reference whose id is 0, is
        // returned unchanged, reference text included.
        if (value.startsWith("@string/") || value.startsWith("@android:string/")) {
            int id = findResourceId(context, value);
            if (id != 0) {
                return context.getString(id);
            }
        }
        return value;
    }

    /**
     * Alias of parseString.
     */
    public static String resolveString(Context context, String value) {
        return parseString(context, value);
    }

    /**
     * Alias of parseString; the target is returned as a plain string.
     */
    public static String parseNavigationTarget(Context context, String value) {
        return parseString(context, value);
    }

    /**
     * A view id: a compiled id when the app has one under this name, else a generated one.
     */
    public static int parseId(Context context, String value) {
        // The whole value, prefix included, is the key passed to ViewIdResolver, so "@id/x" and
        // "@+id/x" are different keys there.
        int id = findResourceId(context, value);
        if (id != 0) {
            return id;
        }
        return ViewIdResolver.ViewIdResolverHolder.getInstance().getViewId(value);
    }

    public static List<Integer> parseIdList(Context context, String value) {
        List<Integer> ids = new ArrayList<>();
        // Splits on runs of commas and whitespace, so "a, b" gives two ids. The empty item a
        // leading separator produces is skipped.
        for (String item : value.split("[,\\s]+")) {
            if (!item.isEmpty()) {
                ids.add(parseId(context, item));
            }
        }
        return ids;
    }

    public static int parseResourceId(Context context, String value) {
        // Id references may fall back to a generated id. Other references get only a compiled id
        // or 0, and literals always give 0.
        if (value.startsWith("@id/") || value.startsWith("@+id/")) {
            return parseId(context, value);
        }
        return isReference(value) ? findResourceId(context, value) : 0;
    }

    /**
     * This alias and the three below all forward to parseResourceId.
     */
    public static int parseResId(Context context, String value) {
        return parseResourceId(context, value);
    }

    public static int resolveId(Context context, String value) {
        return parseResourceId(context, value);
    }

    public static int resolveResourceId(Context context, String value) {
        return parseResourceId(context, value);
    }

    public static int parseDrawableResId(Context context, String value) {
        return parseResourceId(context, value);
    }

    public static int parseInt(String value) {
        return Integer.parseInt(value.trim());
    }

    /**
     * Unlike the one-argument form, malformed text gives defaultValue instead of throwing.
     */
    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(Context context, String value) {
        // An unknown name gives id 0, and getInteger then throws Resources.NotFoundException.
        if (value.startsWith("@integer/")) {
            return context.getResources().getInteger(findResourceId(context, value));
        }
        return parseInt(value);
    }

    public static long parseNumber(Context context, String value) {
        if (value.startsWith("@integer/")) {
            return context.getResources().getInteger(findResourceId(context, value));
        }
        // Literals are read as long, while "@integer/" references can only give an int.
        return Long.parseLong(value.trim());
    }

    public static float parseFloat(String value) {
        return Float.parseFloat(value.trim());
    }

    public static float parseFloat(Context context, String value) {
        // Only "@dimen/" references go through resources; everything else must be a bare float
        // literal.
        if (value.startsWith("@dimen/")) {
            TypedValue typedValue = new TypedValue();
            context.getResources().getValue(findResourceId(context, value), typedValue, true);
            return typedValue.getFloat();
        }
        return parseFloat(value);
    }

    public static boolean parseBoolean(Context context, String value) {
        if (value.startsWith("@bool/")) {
            return context.getResources().getBoolean(findResourceId(context, value));
        }
        return Boolean.parseBoolean(value.trim());
    }

    /**
     * Each suffix is mapped to a TypedValue unit and the number before it is scaled with the given
     * metrics. At density 2, "16dp" gives 32. "14sp" uses the font scale as well, and a value with
     * no suffix is taken as pixels.
     */
    private static float toPixels(DisplayMetrics metrics, String value) {
        String trimmed = value.trim();
        int unit;
        String number;
        if (trimmed.endsWith("dip")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            number = trimmed.substring(0, trimmed.length() - 3);
        } else if (trimmed.endsWith("dp")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            number = trimmed.substring(0, trimmed.length() - 2);
        } else if (trimmed.endsWith("sp")) {
            unit = TypedValue.COMPLEX_UNIT_SP;
            number = trimmed.substring(0, trimmed.length() - 2);
        } else if (trimmed.endsWith("px")) {
            unit = TypedValue.COMPLEX_UNIT_PX;
            number = trimmed.substring(0, trimmed.length() - 2);
        } else if (trimmed.endsWith("pt")) {
            unit = TypedValue.COMPLEX_UNIT_PT;
            number = trimmed.substring(0, trimmed.length() - 2);
        } else if (trimmed.endsWith("mm")) {
            unit = TypedValue.COMPLEX_UNIT_MM;
            number = trimmed.substring(0, trimmed.length() - 2);
        } else if (trimmed.endsWith("in")) {
            unit = TypedValue.COMPLEX_UNIT_IN;
            number = trimmed.substring(0, trimmed.length() - 2);
        } else {
            unit = TypedValue.COMPLEX_UNIT_PX;
            number = trimmed;
        }
        return TypedValue.applyDimension(unit, Float.parseFloat(number), metrics);
    }

    /**
     * A layout size: match_parent, wrap_content, or a dimension in pixels.
     */
    public static int parseLayoutDimension(String value) {
        // Uses the system display metrics and has no "@dimen/" branch, so a dimension reference
        // reaches Float.parseFloat and throws.
        return layoutDimension(Resources.getSystem().getDisplayMetrics(), value);
    }

    /**
     * A dimension in pixels, e.g. "16dp", "14sp", "@dimen/margin"; match_parent and wrap_content
     * give the layout constants.
     */
    public static int parseDimension(Context context, String value) {
        if (value.startsWith("@dimen/")) {
            return context.getResources().getDimensionPixelSize(findResourceId(context, value));
        }
        return layoutDimension(context.getResources().getDisplayMetrics(), value);
    }

    private static int layoutDimension(DisplayMetrics metrics, String value) {
        // "fill_parent" is accepted as another name for match_parent. Other values are truncated
        // toward zero, so "10.7px" gives 10.
        switch (value) {
            case "match_parent":
            case "fill_parent":
                return ViewGroup.LayoutParams.MATCH_PARENT;
            case "wrap_content":
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            default:
                return (int) toPixels(metrics, value);
        }
    }

    public static int parseDimensionPixelSize(Context context, String value) {
        if (value.startsWith("@dimen/")) {
            return context.getResources().getDimensionPixelSize(findResourceId(context, value));
        }
        // Rounds, but a positive value that would round to 0 becomes 1 pixel, so "0.3px" gives 1.
        // Zero and negative values keep their rounded result.
        float pixels = toPixels(context.getResources().getDisplayMetrics(), value);
        int size = Math.round(pixels);
        return size == 0 && pixels > 0 ? 1 : size;
    }

    public static int parseDimensionPixelOffset(Context context, String value) {
        if (value.startsWith("@dimen/")) {
            return context.getResources().getDimensionPixelOffset(findResourceId(context, value));
        }
        // Truncates instead of rounding: 1.5dp at density 3 is 4.5, which gives 4.
        return (int) toPixels(context.getResources().getDisplayMetrics(), value);
    }

    /**
     * Color.parseColor takes "#RRGGBB", "#AARRGGBB" and its named colours, and throws
     * IllegalArgumentException otherwise. Unlike AlphaConverter.parseColor, "#RGB" is not expanded
     * here.
     */
    public static int parseHexColor(String value) {
        return Color.parseColor(value.trim());
    }

    public static int parseColor(String value) {
        return parseHexColor(value);
    }

    public static int parseColor(Context context, String value) {
        if (value.startsWith("?")) {
            TypedValue typedValue = resolveThemeAttribute(context, value);
            // A theme attribute can point at a colour resource, which may be a selector, or hold
            // the colour inline in data. The resource wins when there is one.
            return typedValue.resourceId != 0 ? ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data;
        }
        if (isReference(value)) {
            // An unknown reference gives id 0, which ContextCompat.getColor rejects with
            // Resources.NotFoundException.
            return ContextCompat.getColor(context, findResourceId(context, value));
        }
        return parseHexColor(value);
    }

    public static ColorStateList parseColorStateList(Context context, String value) {
        if (value.startsWith("?")) {
            TypedValue typedValue = resolveThemeAttribute(context, value);
            // Mirrors parseColor, but a single inline colour is wrapped with
            // ColorStateList.valueOf.
            return typedValue.resourceId != 0 ? ContextCompat.getColorStateList(context, typedValue.resourceId)
                    : ColorStateList.valueOf(typedValue.data);
        }
        if (isReference(value)) {
            return ContextCompat.getColorStateList(context, findResourceId(context, value));
        }
        return ColorStateList.valueOf(parseHexColor(value));
    }

    /**
     * Alias of parseColorStateList.
     */
    public static ColorStateList parseColorResource(Context context, String value) {
        return parseColorStateList(context, value);
    }

    /**
     * A drawable resource or a colour; null when the reference is unknown.
     */
    public static Drawable parseDrawable(Context context, String value) {
        // A "#" literal becomes a flat ColorDrawable without any resource lookup.
        if (value.startsWith("#")) {
            return new ColorDrawable(parseHexColor(value));
        }
        // Looked up before the "?" test. For a theme attribute this id is replaced by the
        // attribute's resolved resourceId.
        int id = findResourceId(context, value);
        if (value.startsWith("?")) {
            TypedValue typedValue = resolveThemeAttribute(context, value);
            // An attribute that holds an inline colour instead of a resource becomes a
            // ColorDrawable. Any other unresolved case leaves id 0 and returns null.
            if (typedValue.resourceId == 0 && typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return new ColorDrawable(typedValue.data);
            }
            id = typedValue.resourceId;
        }
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    public static ImageView.ScaleType parseScaleType(String value) {
        // Unknown names fall back to FIT_CENTER.
        switch (value) {
            case "matrix":
                return ImageView.ScaleType.MATRIX;
            case "fitXY":
                return ImageView.ScaleType.FIT_XY;
            case "fitStart":
                return ImageView.ScaleType.FIT_START;
            case "fitEnd":
                return ImageView.ScaleType.FIT_END;
            case "center":
                return ImageView.ScaleType.CENTER;
            case "centerCrop":
                return ImageView.ScaleType.CENTER_CROP;
            case "centerInside":
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.FIT_CENTER;
        }
    }

    /**
     * Flags separated by "|", e.g. "center_horizontal|bottom".
     */
    public static int parseGravity(String value) {
        // Flags are OR-ed together and unknown ones are ignored, so "center_horizontal|bottom"
        // gives 0x01 | 0x50 = 0x51. A value with no known flag gives 0.
        int gravity = 0;
        for (String flag : value.split("\\|")) {
            switch (flag.trim()) {
                case "top": gravity |= Gravity.TOP; break;
                case "bottom": gravity |= Gravity.BOTTOM; break;
                case "left": gravity |= Gravity.LEFT; break;
                case "right": gravity |= Gravity.RIGHT; break;
                case "start": gravity |= Gravity.START; break;
                case "end": gravity |= Gravity.END; break;
                case "center_vertical": gravity |= Gravity.CENTER_VERTICAL; break;
                case "center_horizontal": gravity |= Gravity.CENTER_HORIZONTAL; break;
                case "center": gravity |= Gravity.CENTER; break;
                case "fill_vertical": gravity |= Gravity.FILL_VERTICAL; break;
                case "fill_horizontal": gravity |= Gravity.FILL_HORIZONTAL; break;
                case "fill": gravity |= Gravity.FILL; break;
                default: break;
            }
        }
        return gravity;
    }

    public static TextUtils.TruncateAt parseEllipsize(String value) {
        // Unknown values give null, which leaves text un-ellipsized.
        switch (value) {
            case "start":
                return TextUtils.TruncateAt.START;
            case "middle":
                return TextUtils.TruncateAt.MIDDLE;
            case "marquee":
                return TextUtils.TruncateAt.MARQUEE;
            case "end":
                return TextUtils.TruncateAt.END;
            default:
                return null;
        }
    }

    public static int parseTextStyle(String value) {
        // "bold|italic" gives BOLD | ITALIC, which is BOLD_ITALIC. Unknown flags are ignored and
        // leave NORMAL.
        int style = Typeface.NORMAL;
        for (String flag : value.split("\\|")) {
            if (flag.trim().equals("bold")) {
                style |= Typeface.BOLD;
            } else if (flag.trim().equals("italic")) {
                style |= Typeface.ITALIC;
            }
        }
        return style;
    }

    public static int parseVisibility(String value) {
        // Anything other than "invisible" or "gone" gives VISIBLE.
        switch (value) {
            case "invisible":
                return View.INVISIBLE;
            case "gone":
                return View.GONE;
            default:
                return View.VISIBLE;
        }
    }
}
