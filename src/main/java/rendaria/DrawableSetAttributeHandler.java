/*
 * Binds a drawable-set action view's target and its background, foreground and source image URLs,
 * with one URL per density bucket. Each attribute name encodes a layer and a density. Its string
 * value is parsed and stored under the matching bucket, and the name without a density suffix goes
 * to Default. Unrecognized names return false, so the caller can hand them to another binder.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenDrawableSetActionView;

public final class DrawableSetAttributeHandler implements AttributeBinder<DynamicScreenDrawableSetActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof DynamicScreenDrawableSetActionView;
    }

    @Override
    public boolean setAttribute(DynamicScreenDrawableSetActionView drawableSetActionView, String name, String value) {
        // The context is read once and passed to every parser call below.
        Context context = drawableSetActionView.getContext();
        switch (name) {
            // The target attribute is parsed into a resource id rather than kept as a string.
            case "app:ds_target":
                drawableSetActionView.setTargetResId(AttributeValueParser.parseResId(context, value));
                break;
            // For background URLs, the density in the attribute name selects the bucket. For
            // example, app:ds_drawableSetBackgroundHdpiUrl stores its value under Hdpi.
            case "app:ds_drawableSetBackgroundXxxhdpiUrl":
                drawableSetActionView.setBackgroundUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetBackgroundXxhdpiUrl":
                drawableSetActionView.setBackgroundUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetBackgroundXhdpiUrl":
                drawableSetActionView.setBackgroundUrl(DensityProvider.DensityBucket.Xhdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetBackgroundHdpiUrl":
                drawableSetActionView.setBackgroundUrl(DensityProvider.DensityBucket.Hdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetBackgroundMdpiUrl":
                drawableSetActionView.setBackgroundUrl(DensityProvider.DensityBucket.Mdpi, AttributeValueParser.parseString(context, value));
                break;
            // The name without a density suffix stores the URL under Default, which is the same
            // bucket DensityProviderImpl returns for unrecognized qualifiers.
            case "app:ds_drawableSetBackgroundUrl":
                drawableSetActionView.setBackgroundUrl(DensityProvider.DensityBucket.Default, AttributeValueParser.parseString(context, value));
                break;

            // Foreground URLs follow the same name-to-bucket mapping as the background group, from
            // Xxxhdpi down to Default.
            case "app:ds_drawableSetForegroundXxxhdpiUrl":
                drawableSetActionView.setForegroundUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetForegroundXxhdpiUrl":
                drawableSetActionView.setForegroundUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetForegroundXhdpiUrl":
                drawableSetActionView.setForegroundUrl(DensityProvider.DensityBucket.Xhdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetForegroundHdpiUrl":
                drawableSetActionView.setForegroundUrl(DensityProvider.DensityBucket.Hdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetForegroundMdpiUrl":
                drawableSetActionView.setForegroundUrl(DensityProvider.DensityBucket.Mdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetForegroundUrl":
                drawableSetActionView.setForegroundUrl(DensityProvider.DensityBucket.Default, AttributeValueParser.parseString(context, value));
                break;

            // Source URLs follow the same mapping, and app:ds_drawableSetSrcUrl again goes to
            // Default.
            case "app:ds_drawableSetSrcXxxhdpiUrl":
                drawableSetActionView.setSrcUrl(DensityProvider.DensityBucket.Xxxhdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetSrcXxhdpiUrl":
                drawableSetActionView.setSrcUrl(DensityProvider.DensityBucket.Xxhdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetSrcXhdpiUrl":
                drawableSetActionView.setSrcUrl(DensityProvider.DensityBucket.Xhdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetSrcHdpiUrl":
                drawableSetActionView.setSrcUrl(DensityProvider.DensityBucket.Hdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetSrcMdpiUrl":
                drawableSetActionView.setSrcUrl(DensityProvider.DensityBucket.Mdpi, AttributeValueParser.parseString(context, value));
                break;
            case "app:ds_drawableSetSrcUrl":
                drawableSetActionView.setSrcUrl(DensityProvider.DensityBucket.Default, AttributeValueParser.parseString(context, value));
                break;

            default:
                // Unknown names, including a density suffix not listed here such as Ldpi, are
                // reported as not handled and store nothing.
                return false;
        }

        // This is reached only after one of the cases above has stored a value.
        return true;
    }
}
