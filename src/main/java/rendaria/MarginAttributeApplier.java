/*
 * Applies android:layout_margin* attributes to any MarginLayoutParams, resolving each value with
 * AttributeValueParser.parseDimension. applyAttribute casts without checking, so canHandle must be
 * true for the params first. Attributes arrive one at a time, so the final margins depend on
 * order. For example, a layout_marginTop applied after layout_margin overrides only the top, while
 * a layout_margin applied after layout_marginTop resets all four sides.
 */
package rendaria;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

public final class MarginAttributeApplier implements LayoutParamsAdapter {
	@Override
	public boolean canHandle(ViewGroup.LayoutParams layoutParams) {
		return layoutParams instanceof ViewGroup.MarginLayoutParams;
	}

	@Override
	public boolean applyAttribute(Context context, ViewGroup.LayoutParams layoutParams, String name, String value) {
		ViewGroup.MarginLayoutParams typedLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
		switch(name) {
			case "android:layout_margin": {
				int margin = AttributeValueParser.parseDimension(context, value);
				// One parsed value is written to all four sides in a single call.
				typedLayoutParams.setMargins(margin, margin, margin, margin);
				return true;
			}
			case "android:layout_marginHorizontal": {
				// The chained assignment parses the value once and stores the same result in both
				// left and right.
				typedLayoutParams.leftMargin
					= typedLayoutParams.rightMargin
					= AttributeValueParser.parseDimension(context, value);
				return true;
			}
			case "android:layout_marginVertical": {
				typedLayoutParams.topMargin
					= typedLayoutParams.bottomMargin
					= AttributeValueParser.parseDimension(context, value);
				return true;
			}
			case "android:layout_marginStart": {
				int versionCode = Build.VERSION.SDK_INT;
				int margin = AttributeValueParser.parseDimension(context, value);
				// API 17 and above store a start margin. Older versions write it into leftMargin,
				// and the end case likewise writes into rightMargin.
				if (versionCode >= 17) {
					typedLayoutParams.setMarginStart(margin);
				}
				else {
					typedLayoutParams.leftMargin = margin;
				}

				return true;
			}
			case "android:layout_marginEnd": {
				int versionCode = Build.VERSION.SDK_INT;
				int margin = AttributeValueParser.parseDimension(context, value);
				if (versionCode >= 17) {
					typedLayoutParams.setMarginEnd(margin);
				}
				else {
					typedLayoutParams.rightMargin = margin;
				}

				return true;
			}
			case "android:layout_marginTop": {
				typedLayoutParams.topMargin = AttributeValueParser.parseDimension(context, value);
				return true;
			}
			case "android:layout_marginRight": {
				typedLayoutParams.rightMargin = AttributeValueParser.parseDimension(context, value);
				return true;
			}
			case "android:layout_marginLeft": {
				typedLayoutParams.leftMargin = AttributeValueParser.parseDimension(context, value);
				return true;
			}
			case "android:layout_marginBottom": {
				typedLayoutParams.bottomMargin = AttributeValueParser.parseDimension(context, value);
				return true;
			}
			default:
				// Unknown names return false without modifying the params.
				return false;
		}
	}
}
