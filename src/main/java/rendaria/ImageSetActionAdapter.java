/*
 * Maps app:ds_* attributes onto an image-set action view: a target view id, plus four image slots
 * (background, src, video placeholder and foreground). Each slot takes one value that is either a
 * drawable or, when no drawable results, a colour together with a Default-bucket URL. Each slot
 * also takes six explicit URL attributes: one each for the Mdpi through Xxxhdpi buckets, and one
 * without a density suffix that writes the Default bucket. Every value goes through
 * AttributeValueParser with the view's context, and setAttribute returns true for each of its 29
 * names.
 */
package rendaria;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenImageSetActionView;

/**
 * The typed parameter assumes a DynamicScreenImageSetActionView, so setAttribute should only be
 * called after accepts has returned true for the view.
 */
public final class ImageSetActionAdapter implements AttributeBinder<DynamicScreenImageSetActionView> {

    /**
     * The switch has no fall-through, so each attribute name changes only its own slot, with one
     * setter call, or two in the colour fallback.
     */
    @Override
    public boolean setAttribute(DynamicScreenImageSetActionView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            // parseDrawable is tried first; a non-null result wins, and then no colour or URL is
            // recorded for this attribute.
            case "app:ds_imageSetBackground": {
                Drawable drawable = AttributeValueParser.parseDrawable(context, attrValue);
                if (drawable != null) {
                    view.setImageSetBackgroundDrawable(drawable);
                } else {
                    // Not a drawable: the value is used as a color and as the default URL
                    view.setImageSetBackgroundColor(AttributeValueParser.parseColor(context, attrValue));
                    // This writes the same Default bucket that app:ds_imageSetBackgroundUrl
                    // writes, so when both attributes are present the one applied later is the
                    // last value the view receives.
                    view.setBackgroundUrl(DensityProvider.DensityBucket.Default, AttributeValueParser.parseString(context, attrValue));
                }
                return true;
            }
            // Same drawable-first, then colour-and-Default-URL rule as the background slot,
            // applied to the src slot.
            case "app:ds_imageSetSrc": {
                Drawable drawable = AttributeValueParser.parseDrawable(context, attrValue);
                if (drawable != null) {
                    view.setImageSetSrcDrawable(drawable);
                } else {
                    // Not a drawable: the value is used as a color and as the default URL
                    view.setImageSetSrcColor(AttributeValueParser.parseColor(context, attrValue));
                    view.setSrcUrl(DensityProvider.DensityBucket.Default, AttributeValueParser.parseString(context, attrValue));
                }
                return true;
            }
            // Same drawable-first rule again, applied to the placeholder shown for video.
            case "app:ds_imageSetVideoPlaceholderSrc": {
                Drawable drawable = AttributeValueParser.parseDrawable(context, attrValue);
                if (drawable != null) {
                    view.setImageSetVideoPlaceholderSrcDrawable(drawable);
                } else {
                    // Not a drawable: the value is used as a color and as the default URL
                    view.setImageSetVideoPlaceholderSrcColor(AttributeValueParser.parseColor(context, attrValue));
                    view.setVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Default, AttributeValueParser.parseString(context, attrValue));
                }
                return true;
            }
            // Same drawable-first rule, applied to the foreground slot.
            case "app:ds_imageSetForeground": {
                Drawable drawable = AttributeValueParser.parseDrawable(context, attrValue);
                if (drawable != null) {
                    view.setImageSetForegroundDrawable(drawable);
                } else {
                    // Not a drawable: the value is used as a color and as the default URL
                    view.setImageSetForegroundColor(AttributeValueParser.parseColor(context, attrValue));
                    view.setForegroundUrl(DensityProvider.DensityBucket.Default, AttributeValueParser.parseString(context, attrValue));
                }
                return true;
            }
            // The value names the view this action acts on, and it is resolved to a resource id
            // rather than kept as text.
            case "app:ds_target": {
                view.setTargetResId(AttributeValueParser.parseResourceId(context, attrValue));
                return true;
            }
            // The density-specific URL cases store the parsed string under the matching bucket
            // without trying a drawable; app:ds_imageSetBackgroundHdpiUrl, for example, fills only
            // the Hdpi bucket of the background slot.
            case "app:ds_imageSetBackgroundMdpiUrl": {
                view.setBackgroundUrl(DensityProvider.DensityBucket.Mdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetBackgroundHdpiUrl": {
                view.setBackgroundUrl(DensityProvider.DensityBucket.Hdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetBackgroundXhdpiUrl": {
                view.setBackgroundUrl(DensityProvider.DensityBucket.Xhdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetBackgroundXxhdpiUrl": {
                view.setBackgroundUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetBackgroundXxxhdpiUrl": {
                view.setBackgroundUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            // The unsuffixed URL attribute fills the Default bucket, the same bucket the colour
            // fallback above fills.
            case "app:ds_imageSetBackgroundUrl": {
                view.setBackgroundUrl(DensityProvider.DensityBucket.Default, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            // Src URLs follow the background pattern: the suffix picks the bucket, and no suffix
            // means Default.
            case "app:ds_imageSetSrcMdpiUrl": {
                view.setSrcUrl(DensityProvider.DensityBucket.Mdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetSrcHdpiUrl": {
                view.setSrcUrl(DensityProvider.DensityBucket.Hdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetSrcXhdpiUrl": {
                view.setSrcUrl(DensityProvider.DensityBucket.Xhdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetSrcXxhdpiUrl": {
                view.setSrcUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetSrcXxxhdpiUrl": {
                view.setSrcUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetSrcUrl": {
                view.setSrcUrl(DensityProvider.DensityBucket.Default, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            // Video placeholder URLs use the same suffix-to-bucket mapping.
            case "app:ds_imageSetVideoPlaceholderSrcMdpiUrl": {
                view.setVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Mdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetVideoPlaceholderSrcHdpiUrl": {
                view.setVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Hdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetVideoPlaceholderSrcXhdpiUrl": {
                view.setVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Xhdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetVideoPlaceholderSrcXxhdpiUrl": {
                view.setVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetVideoPlaceholderSrcXxxhdpiUrl": {
                view.setVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetVideoPlaceholderSrcUrl": {
                view.setVideoPlaceholderSrcUrl(DensityProvider.DensityBucket.Default, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            // Foreground URLs use the same suffix-to-bucket mapping.
            case "app:ds_imageSetForegroundMdpiUrl": {
                view.setForegroundUrl(DensityProvider.DensityBucket.Mdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetForegroundHdpiUrl": {
                view.setForegroundUrl(DensityProvider.DensityBucket.Hdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetForegroundXhdpiUrl": {
                view.setForegroundUrl(DensityProvider.DensityBucket.Xhdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetForegroundXxhdpiUrl": {
                view.setForegroundUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetForegroundXxxhdpiUrl": {
                view.setForegroundUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
            case "app:ds_imageSetForegroundUrl": {
                view.setForegroundUrl(DensityProvider.DensityBucket.Default, AttributeValueParser.parseString(context, attrValue));
                return true;
            }
        }
        // Names outside the 29 handled here return false and leave the view untouched.
        return false;
    }

    /**
     * Only instances of DynamicScreenImageSetActionView, subclasses included, are accepted; null
     * gives false.
     */
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenImageSetActionView;
    }
}
