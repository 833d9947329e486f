/*
 * Turns an inflated XML element into a DrawableSetAction, which names a target view plus image
 * URLs for its src, background and foreground. For each of the three images, loadAttributes reads
 * up to six URLs, one for each density bucket (a default plus mdpi through xxxhdpi), into an
 * Image. onFinishInflate asks each Image to choose one URL for the device density reported by
 * DynamicScreenGraphInternal, then adds the child actions and filter. The setters replace Images
 * with updated copies and only matter before inflation completes.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.DrawableSetAction;

import rendaria.DensityProvider;
import rendaria.DynamicScreenGraphInternal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DynamicScreenDrawableSetActionView extends ViewGroup implements DynamicScreenActionView {

    /**
     * Same name as the ds_target attribute read in loadAttributes.
     */
    public final static String TARGET_KEY = DynamicScreenActionViewUtils.TARGET_KEY;

    /**
     * This key and the five after it match the six src attributes, in the order Default, Mdpi,
     * Hdpi, Xhdpi, Xxhdpi, Xxxhdpi.
     */
    public final static String SRC_URL_KEY = "ds_drawableSetSrcUrl";

    public final static String SRC_MDPI_URL_KEY = "ds_drawableSetSrcMdpiUrl";

    public final static String SRC_HDPI_URL_KEY = "ds_drawableSetSrcHdpiUrl";

    public final static String SRC_XHDPI_URL_KEY = "ds_drawableSetSrcXhdpiUrl";

    public final static String SRC_XXHDPI_URL_KEY = "ds_drawableSetSrcXxhdpiUrl";

    public final static String SRC_XXXHDPI_URL_KEY = "ds_drawableSetSrcXxxhdpiUrl";

    /**
     * Background keys, in the same bucket order as the src keys.
     */
    public final static String BACKGROUND_URL_KEY = "ds_drawableSetBackgroundUrl";

    public final static String BACKGROUND_MDPI_URL_KEY = "ds_drawableSetBackgroundMdpiUrl";

    public final static String BACKGROUND_HDPI_URL_KEY = "ds_drawableSetBackgroundHdpiUrl";

    public final static String BACKGROUND_XHDPI_URL_KEY = "ds_drawableSetBackgroundXhdpiUrl";

    public final static String BACKGROUND_XXHDPI_URL_KEY = "ds_drawableSetBackgroundXxhdpiUrl";

    public final static String BACKGROUND_XXXHDPI_URL_KEY = "ds_drawableSetBackgroundXxxhdpiUrl";

    /**
     * Foreground keys, in the same bucket order as the src keys.
     */
    public final static String FOREGROUND_URL_KEY = "ds_drawableSetForegroundUrl";

    public final static String FOREGROUND_MDPI_URL_KEY = "ds_drawableSetForegroundMdpiUrl";

    public final static String FOREGROUND_HDPI_URL_KEY = "ds_drawableSetForegroundHdpiUrl";

    public final static String FOREGROUND_XHDPI_URL_KEY = "ds_drawableSetForegroundXhdpiUrl";

    public final static String FOREGROUND_XXHDPI_URL_KEY = "ds_drawableSetForegroundXxhdpiUrl";

    public final static String FOREGROUND_XXXHDPI_URL_KEY = "ds_drawableSetForegroundXxxhdpiUrl";

    private DrawableSetAction action;

    /**
     * 0 when ds_target is absent.
     */
    private int targetResId;

    /**
     * Set by loadAttributes in every constructor and never nulled afterwards. The same holds for
     * the two Image fields below.
     */
    private Image srcImage;

    private Image backgroundImage;

    private Image foregroundImage;

    public DynamicScreenDrawableSetActionView(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    public DynamicScreenDrawableSetActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public DynamicScreenDrawableSetActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Builds a map holding only the buckets whose attribute is present. An unset attribute yields
     * null from getString and is left out, so all attributes unset gives an empty map.
     */
    private Map<DensityProvider.DensityBucket, String> getUrls(TypedArray a, Map<DensityProvider.DensityBucket, Integer> bindings) {
        Map<DensityProvider.DensityBucket, String> urls = new HashMap<>();
        for (DensityProvider.DensityBucket densityBucket : bindings.keySet()) {
            String url = a.getString(bindings.get(densityBucket));
            if (url != null) {
                urls.put(densityBucket, url);
            }
        }
        return urls;
    }

    /**
     * The three image blocks below follow one pattern: bind each density bucket to its styleable
     * index, then collect the URLs that are present into an Image.
     */
    private void loadAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.DynamicScreenDrawableSetActionView, defStyle, 0);

        targetResId = a.getResourceId(R.styleable.DynamicScreenDrawableSetActionView_ds_target, 0);

        Map<DensityProvider.DensityBucket, Integer> srcUrlBindings = new HashMap<>();
        srcUrlBindings.put(DensityProvider.DensityBucket.Default, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcUrl);
        srcUrlBindings.put(DensityProvider.DensityBucket.Mdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcMdpiUrl);
        srcUrlBindings.put(DensityProvider.DensityBucket.Hdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcHdpiUrl);
        srcUrlBindings.put(DensityProvider.DensityBucket.Xhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcXhdpiUrl);
        srcUrlBindings.put(DensityProvider.DensityBucket.Xxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcXxhdpiUrl);
        srcUrlBindings.put(DensityProvider.DensityBucket.Xxxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetSrcXxxhdpiUrl);
        srcImage = new Image(getUrls(a, srcUrlBindings));

        Map<DensityProvider.DensityBucket, Integer> bgImageUrlBindings = new HashMap<>();
        bgImageUrlBindings.put(DensityProvider.DensityBucket.Default, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundUrl);
        bgImageUrlBindings.put(DensityProvider.DensityBucket.Mdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundMdpiUrl);
        bgImageUrlBindings.put(DensityProvider.DensityBucket.Hdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundHdpiUrl);
        bgImageUrlBindings.put(DensityProvider.DensityBucket.Xhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundXhdpiUrl);
        bgImageUrlBindings.put(DensityProvider.DensityBucket.Xxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundXxhdpiUrl);
        bgImageUrlBindings.put(DensityProvider.DensityBucket.Xxxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetBackgroundXxxhdpiUrl);
        backgroundImage = new Image(getUrls(a, bgImageUrlBindings));

        Map<DensityProvider.DensityBucket, Integer> fgImageUrlBindings = new HashMap<>();
        fgImageUrlBindings.put(DensityProvider.DensityBucket.Default, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundUrl);
        fgImageUrlBindings.put(DensityProvider.DensityBucket.Mdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundMdpiUrl);
        fgImageUrlBindings.put(DensityProvider.DensityBucket.Hdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundHdpiUrl);
        fgImageUrlBindings.put(DensityProvider.DensityBucket.Xhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundXhdpiUrl);
        fgImageUrlBindings.put(DensityProvider.DensityBucket.Xxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundXxhdpiUrl);
        fgImageUrlBindings.put(DensityProvider.DensityBucket.Xxxhdpi, R.styleable.DynamicScreenDrawableSetActionView_ds_drawableSetForegroundXxxhdpiUrl);
        foregroundImage = new Image(getUrls(a, fgImageUrlBindings));

        // Recycled only after all three maps have been read, since getUrls reads from the same
        // array.
        a.recycle();
    }

    /**
     * Replaces the background Image with a copy that adds or overwrites the URL for one bucket.
     * The fallback branch builds a one-entry Image if the field were null.
     */
    public void setBackgroundUrl(DensityProvider.DensityBucket densityBucket, String url) {
        if (backgroundImage != null) {
            backgroundImage = backgroundImage.withUrl(densityBucket, url);
        } else {
            Map<DensityProvider.DensityBucket, String> urls = new HashMap<>();
            urls.put(densityBucket, url);
            backgroundImage = new Image(urls);
        }
    }

    /**
     * Same copy-and-replace pattern as setBackgroundUrl, for the foreground image.
     */
    public void setForegroundUrl(DensityProvider.DensityBucket densityBucket, String url) {
        if (foregroundImage != null) {
            foregroundImage = foregroundImage.withUrl(densityBucket, url);
        } else {
            Map<DensityProvider.DensityBucket, String> urls = new HashMap<>();
            urls.put(densityBucket, url);
            foregroundImage = new Image(urls);
        }
    }

    /**
     * Same copy-and-replace pattern, for the src image.
     */
    public void setSrcUrl(DensityProvider.DensityBucket densityBucket, String url) {
        if (srcImage != null) {
            srcImage = srcImage.withUrl(densityBucket, url);
        } else {
            Map<DensityProvider.DensityBucket, String> urls = new HashMap<>();
            urls.put(densityBucket, url);
            srcImage = new Image(urls);
        }
    }

    @Override
    public Action getAction() {
        if (action == null) throw new IllegalStateException("getAction should be called after inflate");
        return action;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);
        // In edit mode every Image resolves to null, so the action then carries no URLs.
        boolean editMode = isInEditMode();

        action = new DrawableSetAction(
                this.targetResId,
                Image.toSrc(srcImage, editMode),
                Image.toSrc(backgroundImage, editMode),
                Image.toSrc(foregroundImage, editMode),

                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Maps density buckets to URLs and resolves them to one URL for the current device. Each
     * instance holds its own copy of the map, and updates produce new instances through withUrl.
     */
    public static final class Image {

        private final Map<DensityProvider.DensityBucket, String> urls = new HashMap<>();

        private Image(Map<DensityProvider.DensityBucket, String> urls) {
            // Copies the entries, so later changes to the caller's map do not reach this Image.
            this.urls.putAll(urls);
        }

        public static DrawableSetAction.Src toSrc(Image image, boolean isInEditMode) {
            return image.toSrc(isInEditMode);
        }

        private DrawableSetAction.Src toSrc(boolean isInEditMode) {

            // In edit mode we do not want to resolve url
            if (isInEditMode) return null;

            // Turns true once the loop reaches the device's own bucket. From then on, the first
            // bucket that has a URL is returned.
            boolean provide = false;

            // Ordered from densest to Default. Only the device's bucket and the ones after it are
            // eligible, so a URL for a denser bucket is never chosen.
            DensityProvider.DensityBucket[] densityBuckets = new DensityProvider.DensityBucket[] {
                    DensityProvider.DensityBucket.Xxxhdpi,
                    DensityProvider.DensityBucket.Xxhdpi,
                    DensityProvider.DensityBucket.Xhdpi,
                    DensityProvider.DensityBucket.Hdpi,
                    DensityProvider.DensityBucket.Mdpi,
                    DensityProvider.DensityBucket.Default,
            };

            DensityProvider.DensityBucket currentDensityBucket = DynamicScreenGraphInternal.getDensityProvider().getDensityBucket();

            // Example: the device is Xhdpi and the URLs exist for Xxhdpi and Mdpi. Xxxhdpi and
            // Xxhdpi are passed over while provide is still false. Xhdpi turns provide true but
            // has no URL, Hdpi has none, and the loop returns the Mdpi URL. If the device bucket
            // matches none of the six entries, provide stays false and the result is null.
            for (DensityProvider.DensityBucket densityBucket : densityBuckets) {

                if (!provide && densityBucket == currentDensityBucket) {
                    provide = true;
                }
                if (provide && urls.containsKey(densityBucket)) {
                    // containsKey can be true while the stored value is null, for example after
                    // setSrcUrl(bucket, null); requireNonNull then throws NullPointerException.
                    return new DrawableSetAction.UrlSrc(Objects.requireNonNull(urls.get(densityBucket)));
                }
            }

            // Reached when no bucket from the device's one down to Default has a URL.
            return null;
        }

        /**
         * Leaves this Image unchanged and returns a new one with the bucket's URL added or
         * replaced.
         */
        public Image withUrl(DensityProvider.DensityBucket densityBucket, String url) {
            Map<DensityProvider.DensityBucket, String> updatedUrls = new HashMap<>(this.urls);
            updatedUrls.put(densityBucket, url);
            return new Image(updatedUrls);
        }
    }
}
