/*
 * Binds layout attributes onto a video reader view by name: looping and ratio-width-reference
 * parse as booleans, ratio width and height as floats, the source URI as a string, and the
 * placeholder as a drawable, each through the view's context.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView;

public final class VideoReaderAttributeApplier implements AttributeBinder<DynamicScreenVideoReaderView> {

	@Override
	public boolean accepts(View view) {
		return view instanceof DynamicScreenVideoReaderView;
	}

	@Override
	public boolean setAttribute(DynamicScreenVideoReaderView view, String attributeName, String value) {
		Context context = view.getContext();
		switch (attributeName) {
			case "app:ds_videoReaderLooping":
				view.setVideoLooping(AttributeValueParser.parseBoolean(context, value));
				return true;
			case "app:ds_videoReaderRatioWidthReference":
				view.setRatioWidthReference(AttributeValueParser.parseBoolean(context, value));
				return true;
			case "app:ds_videoReaderRatioWidth":
				// Ratio width and height arrive as separate attributes, and each call sets only
				// one of them.
				view.setRatioWidth(AttributeValueParser.parseFloat(context, value));
				return true;
			case "app:ds_videoReaderRatioHeight":
				view.setRatioHeight(AttributeValueParser.parseFloat(context, value));
				return true;
			case "app:ds_videoReaderSrcUri":
				view.setSourceUri(AttributeValueParser.parseString(context, value));
				return true;
			case "app:ds_videoReaderSrcPlaceholder":
				view.setSourcePlaceHolder(AttributeValueParser.parseDrawable(context, value));
				return true;
		}
		// Any attribute name not listed returns false without touching the view.
		return false;
	}
}
