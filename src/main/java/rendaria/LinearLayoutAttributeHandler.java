/*
 * Applies gravity, child clipping and orientation attributes to a linear layout. It returns true
 * only when the attribute was recognized and applied.
 */
package rendaria;

import android.view.View;
import android.widget.LinearLayout;

public final class LinearLayoutAttributeHandler implements AttributeBinder<LinearLayout> {
    @Override
    public boolean accepts(View view) {
        return view instanceof LinearLayout;
    }

    @Override
    public boolean setAttribute(LinearLayout linearLayout, String name, String value) {
        switch (name) {
            case "android:gravity":
                linearLayout.setGravity(AttributeValueParser.parseGravity(value));
                break;
            case "android:clipChildren":
                linearLayout.setClipChildren(AttributeValueParser.parseBoolean(linearLayout.getContext(), value));
                break;
            case "android:orientation":
                // Orientation accepts the names or their numeric forms: "horizontal" or "0" gives
                // HORIZONTAL, and "vertical" or "1" gives VERTICAL.
                switch (value) {
                    case "horizontal":
                    case "0":
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        break;
                    case "vertical":
                    case "1":
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        break;
                    default:
                        // An unrecognized orientation value returns false, the same result as an
                        // unknown attribute name, and leaves the orientation unchanged.
                        return false;
                }
                break;
            default:
                return false;
        }

        return true;
    }
}
