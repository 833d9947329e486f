/*
 * Binds layout attribute strings onto a DynamicScreenAdsRewardActionView. accepts() checks the
 * view type, and setAttribute() handles only app:ds_target, turning it into a resource id through
 * AttributeValueParser with the view's context; any other attribute returns false as unhandled.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenAdsRewardActionView;

public final class AdsRewardActionBinder implements AttributeBinder<DynamicScreenAdsRewardActionView> {

    @Override
    public boolean setAttribute(DynamicScreenAdsRewardActionView dynamicScreenAdsRewardActionView, String attribute, String value) {
        Context context = dynamicScreenAdsRewardActionView.getContext();
        // The context is fetched before this check, so even an unhandled attribute needs a
        // non-null view.
        if (!attribute.equals("app:ds_target")) {
            return false;
        }
        dynamicScreenAdsRewardActionView.setTargetResId(AttributeValueParser.parseResId(context, value));
        return true;
    }

    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenAdsRewardActionView;
    }
}
