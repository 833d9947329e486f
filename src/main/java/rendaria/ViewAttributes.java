/*
 * Binds generic Android view attributes, each given as a name and a string value, onto a View of
 * any type. setAttribute switches on the attribute name, parses the value through
 * AttributeValueParser using the view's context, and calls the matching View setter. Background,
 * background tint and foreground go through helper methods with their own prefix and API-level
 * rules. A call returns true when the name was handled. It returns false for unknown names, or
 * when the running API level or the value's form rules out applying it, and in those cases the
 * view is left unchanged.
 */
package rendaria;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Implements the raw AttributeBinder type, so setAttribute receives a plain View and works on any
 * view.
 */
public final class ViewAttributes implements AttributeBinder {

    @Override
    public boolean accepts(View view) {
        // Handle attributes for every view.
        return true;
    }

    @Override
    public boolean setAttribute(
            View view,
            String attributeName,
            String attributeValue
    ) {
        switch (attributeName) {
            // All four sides get the same value, which overwrites any per-side padding applied
            // earlier, so the order in which attributes arrive matters.
            case "android:padding":
                int padding = AttributeValueParser.parseDimension(view.getContext(), attributeValue);
                view.setPadding(padding, padding, padding, padding);
                return true;
            // The current left and right padding are kept and only top and bottom change; for
            // example, padding (4, 2, 6, 2) with a parsed 8 becomes (4, 8, 6, 8).
            case "android:paddingVertical":
                int paddingVertical = AttributeValueParser.parseDimension(view.getContext(), attributeValue);
                view.setPadding(
                        view.getPaddingLeft(),
                        paddingVertical,
                        view.getPaddingRight(),
                        paddingVertical
                );
                return true;
            // The current top and bottom padding are kept and only left and right change; for
            // example, (4, 2, 6, 2) with a parsed 10 becomes (10, 2, 10, 2).
            case "android:paddingHorizontal":
                int paddingHorizontal = AttributeValueParser.parseDimension(view.getContext(), attributeValue);
                view.setPadding(
                        paddingHorizontal,
                        view.getPaddingTop(),
                        paddingHorizontal,
                        view.getPaddingBottom()
                );
                return true;
            // Each single-side case reads the other three current paddings back, so only the named
            // side changes.
            case "android:paddingTop":
                view.setPadding(
                        view.getPaddingLeft(),
                        AttributeValueParser.parseDimension(view.getContext(), attributeValue),
                        view.getPaddingRight(),
                        view.getPaddingBottom()
                );
                return true;
            case "android:paddingLeft":
                view.setPadding(
                        AttributeValueParser.parseDimension(view.getContext(), attributeValue),
                        view.getPaddingTop(),
                        view.getPaddingRight(),
                        view.getPaddingBottom()
                );
                return true;
            case "android:paddingBottom":
                view.setPadding(
                        view.getPaddingLeft(),
                        view.getPaddingTop(),
                        view.getPaddingRight(),
                        AttributeValueParser.parseDimension(view.getContext(), attributeValue)
                );
                return true;
            case "android:paddingEnd":
                // From API 17, where setPaddingRelative exists, end padding follows the layout
                // direction and the current start is kept. On older versions the value falls back
                // to the right side.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setPaddingRelative(
                            view.getPaddingStart(),
                            view.getPaddingTop(),
                            AttributeValueParser.parseDimension(view.getContext(), attributeValue),
                            view.getPaddingBottom()
                    );
                } else {
                    view.setPadding(
                            view.getPaddingLeft(),
                            view.getPaddingTop(),
                            AttributeValueParser.parseDimension(view.getContext(), attributeValue),
                            view.getPaddingBottom()
                    );
                }
                return true;
            case "android:paddingStart":
                // Mirrors the end case: relative start padding from API 17, and the left side
                // before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setPaddingRelative(
                            AttributeValueParser.parseDimension(view.getContext(), attributeValue),
                            view.getPaddingTop(),
                            view.getPaddingEnd(),
                            view.getPaddingBottom()
                    );
                } else {
                    view.setPadding(
                            AttributeValueParser.parseDimension(view.getContext(), attributeValue),
                            view.getPaddingTop(),
                            view.getPaddingRight(),
                            view.getPaddingBottom()
                    );
                }
                return true;
            case "android:paddingRight":
                view.setPadding(
                        view.getPaddingLeft(),
                        view.getPaddingTop(),
                        AttributeValueParser.parseDimension(view.getContext(), attributeValue),
                        view.getPaddingBottom()
                );
                return true;
            case "android:background":
                // The helpers' results are returned as they are, so a value a helper cannot apply
                // reports the attribute as unhandled.
                return applyBackground(view, attributeValue);
            case "android:backgroundTint":
                return applyBackgroundTint(view, attributeValue);
            case "android:visibility":
                view.setVisibility(AttributeValueParser.parseVisibility(attributeValue));
                return true;
            case "android:rotation":
                // View.setRotation takes degrees.
                view.setRotation(AttributeValueParser.parseFloat(view.getContext(), attributeValue));
                return true;
            case "android:tag":
                // The raw string is stored as the tag without parsing, so a value such as
                // "@string/x" stays literal text.
                view.setTag(attributeValue);
                return true;
            case "android:contentDescription":
                // A value starting with "@" is resolved as a string resource. Any other value is
                // used literally, with each two-character "\n" sequence turned into a real line
                // break, so "Hello\nWorld" reads as two lines.
                view.setContentDescription(
                        attributeValue.startsWith("@")
                                ? AttributeValueParser.parseString(view.getContext(), attributeValue)
                                : attributeValue.replace("\\n", "\n")
                );
                return true;
            case "android:alpha":
                // View.setAlpha expects a value from 0, which is fully transparent, to 1, which is
                // opaque.
                view.setAlpha(AttributeValueParser.parseFloat(view.getContext(), attributeValue));
                return true;
            case "android:minWidth":
                view.setMinimumWidth(AttributeValueParser.parseDimension(view.getContext(), attributeValue));
                return true;
            case "android:minHeight":
                view.setMinimumHeight(AttributeValueParser.parseDimension(view.getContext(), attributeValue));
                return true;
            case "android:foreground":
                return applyForeground(view, attributeValue);
            case "android:id":
                view.setId(AttributeValueParser.parseId(view.getContext(), attributeValue));
                return true;
            case "android:focusable":
                view.setFocusable(AttributeValueParser.parseBoolean(view.getContext(), attributeValue));
                return true;
            case "android:clickable":
                view.setClickable(AttributeValueParser.parseBoolean(view.getContext(), attributeValue));
                return true;
            case "android:fitsSystemWindows":
                view.setFitsSystemWindows(AttributeValueParser.parseBoolean(view.getContext(), attributeValue));
                return true;
            default:
                return false;
        }
    }

    // Applies the configured background color or image
    private static boolean applyBackground(View view, String attributeValue) {
        // Prefixes are tested in order: "#" is a literal colour, "@drawable/" becomes a resource
        // id, and any other "@" value or "?attr" value goes through parseDrawable. Because
        // "@drawable/" is checked first, drawable references never reach parseDrawable.
        if (attributeValue.startsWith("#")) {
            view.setBackgroundColor(AttributeValueParser.parseColor(attributeValue));
            return true;
        } else if (attributeValue.startsWith("@drawable/")) {
            view.setBackgroundResource(
                    AttributeValueParser.parseResourceId(view.getContext(), attributeValue)
            );
            return true;
        } else if ("?selectableItemBackground".equals(attributeValue)
                || attributeValue.startsWith("@")
                || attributeValue.startsWith("?attr")) {
            // A reference ("@color/...", a numeric "@<id>") or a theme attribute is applied as the
            // drawable or colour it names.
            Drawable drawable = AttributeValueParser.parseDrawable(view.getContext(), attributeValue);
            if (drawable != null) {
                view.setBackground(drawable);
                return true;
            }

            // "?selectableItemBackground", or a value that names nothing, takes the theme's
            // selectableItemBackground.
            TypedValue attr = new TypedValue();
            // With resolveRefs set to true, resolveAttribute follows the theme attribute through
            // to a final resource, whose id lands in attr.resourceId.
            view.getContext().getTheme().resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    attr,
                    true
            );
            view.setBackgroundResource(attr.resourceId);
            return true;
        }
        // A value with none of these prefixes, such as a bare word, is reported as unhandled and
        // the background is left unchanged.
        return false;
    }

    // Applies the configured background tint, available from API 21
    private static boolean applyBackgroundTint(View view, String attributeValue) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        } else {
            // Below API 21 the first branch returns false. Here a "#" colour is expanded into a
            // state list, and any other value is parsed as one.
            if (attributeValue.startsWith("#")) {
                int color = AttributeValueParser.parseColor(attributeValue);
                // The four specs cover enabled, disabled, unchecked and pressed, all with the same
                // colour. Every view is either enabled or not, so the first two specs already
                // match any state and the tint is one fixed colour; for example, "#FF0000" tints
                // red whether the view is enabled, disabled or pressed.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_pressed}};
                int[] colors = new int[]{color, color, color, color};
                ViewCompat.setBackgroundTintList(view, new ColorStateList(states, colors));
                return true;
            } else {
                // Unlike the corner binders, which keep only a default colour, this path keeps the
                // full state list, so per-state tints survive.
                ViewCompat.setBackgroundTintList(
                        view,
                        AttributeValueParser.parseColorStateList(view.getContext(), attributeValue)
                );
                return true;
            }
        }
    }

    /**
     * Sets a foreground only on API 23 and later, where View.setForeground exists. On older
     * versions, and for values that neither start with "#", "@" or "?attr" nor equal
     * "?selectableItemBackground" exactly, it returns false and leaves the view untouched.
     */
    private static boolean applyForeground(View view, String attributeValue) {
        // A "#" value becomes a plain ColorDrawable of the parsed colour.
        if (attributeValue.startsWith("#")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setForeground(
                        new ColorDrawable(AttributeValueParser.parseColor(attributeValue)));
                return true;
            }
        } else if ("?selectableItemBackground".equals(attributeValue)
                || attributeValue.startsWith("@")
                || attributeValue.startsWith("?attr")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The parsed id is resolved as a theme attribute, and the drawable that attribute
                // points to is used. An id that does not resolve as an attribute is used directly.
                // "?selectableItemBackground" names the framework's attribute.
                int resId = "?selectableItemBackground".equals(attributeValue)
                        ? android.R.attr.selectableItemBackground
                        : AttributeValueParser.parseResourceId(view.getContext(), attributeValue);
                TypedValue attr = new TypedValue();
                Context context = view.getContext();
                int drawableId = context.getTheme().resolveAttribute(resId, attr, true)
                        ? attr.resourceId : resId;
                // Context.getDrawable needs API 21, which the API 23 check above already
                // guarantees.
                view.setForeground(context.getDrawable(drawableId));
                return true;
            }
        }
        return false;
    }
}
