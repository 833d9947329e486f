/*
 * Sets the gravity of any RelativeLayout from the android:gravity attribute. No other attribute is
 * handled.
 */
package rendaria;

import android.view.View;
import android.widget.RelativeLayout;

public final class RelativeLayoutBinder implements AttributeBinder {
    @Override // rendaria.AttributeBinder
    public boolean accepts(View view) {
        return view instanceof RelativeLayout;
    }

    @Override // rendaria.AttributeBinder
    public boolean setAttribute(View target, String name, String value) {
        // The cast relies on accepts having returned true for this view.
        RelativeLayout relativeLayout = (RelativeLayout) target;
        if (!name.equals("android:gravity")) {
            return false;
        }
        relativeLayout.setGravity(AttributeValueParser.parseGravity(value));
        return true;
    }
}
