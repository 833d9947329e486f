/*
 * Sets a billing-text action view's target id, its SKU and default texts for price with currency,
 * free-trial period and subscription duration; other attribute names return false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenInjectBillingTextActionView;

public final class InjectBillingTextAdapter implements AttributeBinder<DynamicScreenInjectBillingTextActionView> {

    /**
     * The four text attributes each go through parseString, and the view receives the resulting
     * String; nothing here turns price or period text into numbers.
     */
    @Override
    public boolean setAttribute(DynamicScreenInjectBillingTextActionView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            // Resolved to the resource id of the view this action targets.
            case "app:ds_target": {
                view.setTargetResId(AttributeValueParser.parseResourceId(context, attrValue));
                return true;
            }
            case "app:ds_injectBillingTextSku": {
                view.setSku(AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_injectBillingTextDefaultPriceWithCurrency": {
                view.setDefaultPriceWithCurrency(AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod": {
                view.setDefaultSubscriptionFreeTrialPeriod(AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_injectBillingTextDefaultSubscriptionDuration": {
                view.setDefaultSubscriptionDuration(AttributeValueParser.parseString(context, attrValue));
                return true;
            }
        }
        // Unhandled names leave the view unchanged.
        return false;
    }

    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenInjectBillingTextActionView;
    }
}
