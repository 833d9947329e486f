/*
 * Binds string attribute values onto a bounce frame layout: accepts() filters views by type, then
 * setAttribute() maps each recognised attribute name to one setter. It converts the raw value
 * through AttributeValueParser using the view's own context. The durations and the repetition
 * count parse as ints, and the two scale percentages parse as floats.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenBounceFrameLayout;

public final class BounceFrameLayoutAttributeHandler implements AttributeBinder<DynamicScreenBounceFrameLayout> {
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenBounceFrameLayout;
    }

    @Override
    public boolean setAttribute(DynamicScreenBounceFrameLayout view, String name, String value) {
        Context ctx = view.getContext();
        switch (name) {
            case "app:ds_bounceFrameLayoutOffsetDurationMillis": {
                view.setOffsetDurationMillis(AttributeValueParser.parseInt(ctx, value));
                return true;
            }
            case "app:ds_bounceFrameLayoutGrowDurationMillis": {
                view.setGrowDurationMillis(AttributeValueParser.parseInt(ctx, value));
                return true;
            }
            case "app:ds_bounceFrameLayoutBounceRepetition": {
                view.setBounceRepetition(AttributeValueParser.parseInt(ctx, value));
                return true;
            }
            case "app:ds_bounceFrameLayoutScalePercent1": {
                view.setScalePercent1(AttributeValueParser.parseFloat(ctx, value));
                return true;
            }

            case "app:ds_bounceFrameLayoutScalePercent2": {
                view.setScalePercent2(AttributeValueParser.parseFloat(ctx, value));
                return true;
            }

        }
        // Unrecognised names leave the view unchanged and report false.
        return false;
    }
}
