/*
 * Turns a layout-declared view into an ImageSetAction that targets another view by resource id and
 * carries four images: source, background, foreground and video placeholder. The constructors read
 * each image's drawable or color and up to six density-specific urls from XML attributes into
 * immutable Image values. The setters can later replace these one property at a time.
 * onFinishInflate resolves each Image to one concrete source (a drawable, the url for the device
 * density, or a color) and bundles them with the actions and filter found among the child views.
 * getAction only works after that, and the view itself positions nothing.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction;

import rendaria.DensityProvider.DensityBucket;
import rendaria.DynamicScreenGraphInternal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TargetProviding ImageSet Action view
 * @see ImageSetAction
 */
public class DynamicScreenImageSetActionView extends ViewGroup
        implements DynamicScreenActionView {

    /**
     * XML attribute names as strings, matching the ds_ attributes that loadAttributes reads
     * through R.styleable.
     */
    public static final String targetAttr = "ds_target";

    /**
     * Each image has seven names: the drawable-or-color attribute, the default url, and one url
     * per density from mdpi to xxxhdpi.
     */
    public static final String imageSetSrcAttr = "ds_imageSetSrc";
    public static final String imageSetSrcUrlAttr = "ds_imageSetSrcUrl";
    public static final String imageSetSrcMdpiUrlAttr = "ds_imageSetSrcMdpiUrl";
    public static final String imageSetSrcHdpiUrlAttr = "ds_imageSetSrcHdpiUrl";
    public static final String imageSetSrcXhdpiUrlAttr = "ds_imageSetSrcXhdpiUrl";
    public static final String imageSetSrcXxhdpiUrlAttr = "ds_imageSetSrcXxhdpiUrl";
    public static final String imageSetSrcXxxhdpiUrlAttr = "ds_imageSetSrcXxxhdpiUrl";

    public static final String imageSetBackgroundAttr = "ds_imageSetBackground";
    public static final String imageSetBackgroundUrlAttr = "ds_imageSetBackgroundUrl";
    public static final String imageSetBackgroundMdpiUrlAttr = "ds_imageSetBackgroundMdpiUrl";
    public static final String imageSetBackgroundHdpiUrlAttr = "ds_imageSetBackgroundHdpiUrl";
    public static final String imageSetBackgroundXhdpiUrlAttr = "ds_imageSetBackgroundXhdpiUrl";
    public static final String imageSetBackgroundXxhdpiUrlAttr = "ds_imageSetBackgroundXxhdpiUrl";
    public static final String imageSetBackgroundXxxhdpiUrlAttr = "ds_imageSetBackgroundXxxhdpiUrl";

    public static final String imageSetForegroundAttr = "ds_imageSetForeground";
    public static final String imageSetForegroundUrlAttr = "ds_imageSetForegroundUrl";
    public static final String imageSetForegroundMdpiUrlAttr = "ds_imageSetForegroundMdpiUrl";
    public static final String imageSetForegroundHdpiUrlAttr = "ds_imageSetForegroundHdpiUrl";
    public static final String imageSetForegroundXhdpiUrlAttr = "ds_imageSetForegroundXhdpiUrl";
    public static final String imageSetForegroundXxhdpiUrlAttr = "ds_imageSetForegroundXxhdpiUrl";
    public static final String imageSetForegroundXxxhdpiUrlAttr = "ds_imageSetForegroundXxxhdpiUrl";

    public static final String videoPlaceholderSrcAttr = "ds_imageSetVideoPlaceholderSrc";
    public static final String videoPlaceholderSrcUrlAttr = "ds_imageSetVideoPlaceholderSrcUrl";
    public static final String videoPlaceholderSrcMdpiUrlAttr = "ds_imageSetVideoPlaceholderSrcMdpiUrl";
    public static final String videoPlaceholderSrcHdpiUrlAttr = "ds_imageSetVideoPlaceholderSrcHdpiUrl";
    public static final String videoPlaceholderSrcXhdpiUrlAttr = "ds_imageSetVideoPlaceholderSrcXhdpiUrl";
    public static final String videoPlaceholderSrcXxhdpiUrlAttr = "ds_imageSetVideoPlaceholderSrcXxhdpiUrl";
    public static final String videoPlaceholderSrcXxxhdpiUrlAttr = "ds_imageSetVideoPlaceholderSrcXxxhdpiUrl";

    /**
     * Built once in onFinishInflate and null until then, so getAction throws while it is null.
     */
    private ImageSetAction action;
    /**
     * Resource id of the view the action targets; it is 0 when the ds_target attribute is absent.
     */
    private int targetResId;
    /**
     * The four images are never null once a constructor returns, because loadAttributes creates
     * each one even when no attribute is set. Each setter swaps in a new Image rather than
     * changing the old one.
     */
    private Image srcImage;
    private Image backgroundImage;
    private Image foregroundImage;
    private Image videoPlaceholderImage;

    //region Setters

    public void setTargetResId(int targetResId) {
        // Like every setter here, it only reaches the action if it runs before onFinishInflate,
        // which reads the fields once.
        this.targetResId = targetResId;
    }

    /**
     * Keeps any drawable and urls already set. Because resolveSrc prefers a drawable, the new
     * color only shows when this image has no drawable and, outside edit mode, has no url at or
     * below the device density.
     */
    public void setImageSetSrcColor(int color) {
        if(this.srcImage != null) {
            this.srcImage = this.srcImage.withColor(color);
        } else {
            // Fallback for a missing image: a color-only Image with an empty url map.
            this.srcImage = new Image(null, color, new HashMap<>());
        }
    }

    public void setImageSetSrcDrawable(Drawable drawable) {
        if(this.srcImage != null) {
            this.srcImage = this.srcImage.withDrawable(drawable);
        } else {
            // With no prior image the color starts at 0, so a later null drawable would resolve to
            // color 0 unless a url matches.
            this.srcImage = new Image(drawable, 0, new HashMap<>());
        }
    }

    /**
     * Adds or replaces the url for one bucket and leaves the other buckets as they were. For
     * example, calling it twice with Hdpi keeps only the second url.
     */
    public void setSrcUrl(DensityBucket bucket, String url) {
        if(this.srcImage != null) {
            this.srcImage = this.srcImage.withUrl(bucket, url);
        } else {
            Map<DensityBucket, String> urls = new HashMap<>();
            urls.put(bucket, url);
            this.srcImage = new Image(null, 0, urls);
        }
    }

    /**
     * The background, foreground and video placeholder setters follow the same rules as the source
     * setters above.
     */
    public void setImageSetBackgroundColor(int color) {
        if(this.backgroundImage != null) {
            this.backgroundImage = this.backgroundImage.withColor(color);
        } else {
            this.backgroundImage = new Image(null, color, new HashMap<>());
        }
    }

    public void setImageSetBackgroundDrawable(Drawable drawable) {
        if(this.backgroundImage != null) {
            this.backgroundImage = this.backgroundImage.withDrawable(drawable);
        } else {
            this.backgroundImage = new Image(drawable, 0, new HashMap<>());
        }
    }

    public void setBackgroundUrl(DensityBucket bucket, String url) {
        if(this.backgroundImage != null) {
            this.backgroundImage = this.backgroundImage.withUrl(bucket, url);
        } else {
            Map<DensityBucket, String> urls = new HashMap<>();
            urls.put(bucket, url);
            this.backgroundImage = new Image(null, 0, urls);
        }
    }

    public void setImageSetForegroundColor(int color) {
        if(this.foregroundImage != null) {
            this.foregroundImage = this.foregroundImage.withColor(color);
        } else {
            this.foregroundImage = new Image(null, color, new HashMap<>());
        }
    }

    public void setImageSetForegroundDrawable(Drawable drawable) {
        if(this.foregroundImage != null) {
            this.foregroundImage = this.foregroundImage.withDrawable(drawable);
        } else {
            this.foregroundImage = new Image(drawable, 0, new HashMap<>());
        }
    }

    public void setForegroundUrl(DensityBucket bucket, String url) {
        if(this.foregroundImage != null) {
            this.foregroundImage = this.foregroundImage.withUrl(bucket, url);
        } else {
            Map<DensityBucket, String> urls = new HashMap<>();
            urls.put(bucket, url);
            this.foregroundImage = new Image(null, 0, urls);
        }
    }

    public void setImageSetVideoPlaceholderSrcColor(int color) {
        if (this.videoPlaceholderImage != null) {
            this.videoPlaceholderImage = this.videoPlaceholderImage.withColor(color);
        } else {
            this.videoPlaceholderImage = new Image(null, color, new HashMap<>());
        }
    }

    public void setImageSetVideoPlaceholderSrcDrawable(Drawable drawable) {
        if(this.videoPlaceholderImage != null) {
            this.videoPlaceholderImage = this.videoPlaceholderImage.withDrawable(drawable);
        } else {
            this.videoPlaceholderImage = new Image(drawable, 0, new HashMap<>());
        }
    }

    public void setVideoPlaceholderSrcUrl(DensityBucket bucket, String url) {
        if(this.videoPlaceholderImage != null) {
            this.videoPlaceholderImage = this.videoPlaceholderImage.withUrl(bucket, url);
        } else {
            Map<DensityBucket, String> urls = new HashMap<>();
            urls.put(bucket, url);
            this.videoPlaceholderImage = new Image(null, 0, urls);
        }
    }

    //endregion
    //region Constructors

    public DynamicScreenImageSetActionView(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    public DynamicScreenImageSetActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public DynamicScreenImageSetActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor reads the attributes at once, so the target and all four images are
        // filled before any setter can run.
        loadAttributes(context, attrs, defStyleAttr);
    }

    //endregion
    //region Public methods

    @Override
    public Action getAction() {
        // onFinishInflate is the only place action is assigned. A view created in code has no
        // action until onFinishInflate is called on it.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    //endregion
    //region Protected and package methods

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The child views are collected once and the same list is handed to both getActions and
        // findFilter.
        final List<View> childViews = DynamicScreenActionViewUtils.getChildViews(DynamicScreenImageSetActionView.this);
        // In the layout editor preview isInEditMode is true; url lookups are then skipped, so each
        // image resolves to its drawable or its color.
        final boolean isEditMode = isInEditMode();
        // Each image is resolved to a single source now, so setter calls made after this do not
        // alter the action.
        action = new ImageSetAction(
                targetResId,
                Image.toSrc(srcImage, isEditMode),
                Image.toSrc(backgroundImage, isEditMode),
                Image.toSrc(foregroundImage, isEditMode),
                Image.toSrc(videoPlaceholderImage, isEditMode),
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    /**
     * Children are never positioned; the view only holds action data.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to layout
    }

    //endregion
    //region Private methods

    private void loadAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // Attributes absent from the layout come back as null or as the given default. The array
        // must be recycled once all reads are done, which the last step does.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenImageSetActionView, defStyleAttr, 0);
        targetResId = a.getResourceId(R.styleable.DynamicScreenImageSetActionView_ds_target, 0);
        // Maps each density bucket to the styleable index holding its url, so toUrlMap can read
        // all six in one loop.
        Map<DensityBucket, Integer> srcImageUrlStyables = new HashMap<>();
        srcImageUrlStyables.put(DensityBucket.Default, R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrcUrl);
        srcImageUrlStyables.put(DensityBucket.Mdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrcMdpiUrl);
        srcImageUrlStyables.put(DensityBucket.Hdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrcHdpiUrl);
        srcImageUrlStyables.put(DensityBucket.Xhdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrcXhdpiUrl);
        srcImageUrlStyables.put(DensityBucket.Xxhdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrcXxhdpiUrl);
        srcImageUrlStyables.put(DensityBucket.Xxxhdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrcXxxhdpiUrl);
        // The color is taken from the drawable read from the same attribute, so a color value yields
        // a color drawable plus its color; a reference to a non-color drawable leaves color at 0.
        final Drawable srcDrawable = a.getDrawable(R.styleable.DynamicScreenImageSetActionView_ds_imageSetSrc);
        // Always creates an Image, even when every attribute is absent: drawable null, color 0 and
        // an empty url map.
        this.srcImage = new Image(
                srcDrawable,
                colorOf(srcDrawable),
                toUrlMap(a, srcImageUrlStyables));
        // The background, foreground and video placeholder follow the same steps, each with its
        // own set of attributes.
        Map<DensityBucket, Integer> backgroundImageUrlStyables = new HashMap<>();
        backgroundImageUrlStyables.put(DensityBucket.Default, R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackgroundUrl);
        backgroundImageUrlStyables.put(DensityBucket.Mdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackgroundMdpiUrl);
        backgroundImageUrlStyables.put(DensityBucket.Hdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackgroundHdpiUrl);
        backgroundImageUrlStyables.put(DensityBucket.Xhdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackgroundXhdpiUrl);
        backgroundImageUrlStyables.put(DensityBucket.Xxhdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackgroundXxhdpiUrl);
        backgroundImageUrlStyables.put(DensityBucket.Xxxhdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackgroundXxxhdpiUrl);
        final Drawable backgroundDrawable = a.getDrawable(R.styleable.DynamicScreenImageSetActionView_ds_imageSetBackground);
        this.backgroundImage = new Image(
                backgroundDrawable,
                colorOf(backgroundDrawable),
                toUrlMap(a, backgroundImageUrlStyables));
        Map<DensityBucket, Integer> foregroundImageUrlStyables = new HashMap<>();
        foregroundImageUrlStyables.put(DensityBucket.Default, R.styleable.DynamicScreenImageSetActionView_ds_imageSetForegroundUrl);
        foregroundImageUrlStyables.put(DensityBucket.Mdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetForegroundMdpiUrl);
        foregroundImageUrlStyables.put(DensityBucket.Hdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetForegroundHdpiUrl);
        foregroundImageUrlStyables.put(DensityBucket.Xhdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetForegroundXhdpiUrl);
        foregroundImageUrlStyables.put(DensityBucket.Xxhdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetForegroundXxhdpiUrl);
        foregroundImageUrlStyables.put(DensityBucket.Xxxhdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetForegroundXxxhdpiUrl);
        final Drawable foregroundDrawable = a.getDrawable(R.styleable.DynamicScreenImageSetActionView_ds_imageSetForeground);
        this.foregroundImage = new Image(
                foregroundDrawable,
                colorOf(foregroundDrawable),
                toUrlMap(a, foregroundImageUrlStyables));
        Map<DensityBucket, Integer> videoPlaceholderSrcUrlStyables = new HashMap<>();
        videoPlaceholderSrcUrlStyables.put(DensityBucket.Default, R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcUrl);
        videoPlaceholderSrcUrlStyables.put(DensityBucket.Mdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcMdpiUrl);
        videoPlaceholderSrcUrlStyables.put(DensityBucket.Hdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcHdpiUrl);
        videoPlaceholderSrcUrlStyables.put(DensityBucket.Xhdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcXhdpiUrl);
        videoPlaceholderSrcUrlStyables.put(DensityBucket.Xxhdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcXxhdpiUrl);
        videoPlaceholderSrcUrlStyables.put(DensityBucket.Xxxhdpi, R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrcXxxhdpiUrl);
        final Drawable videoPlaceholderDrawable = a.getDrawable(R.styleable.DynamicScreenImageSetActionView_ds_imageSetVideoPlaceholderSrc);
        this.videoPlaceholderImage = new Image(
                videoPlaceholderDrawable,
                colorOf(videoPlaceholderDrawable),
                toUrlMap(a, videoPlaceholderSrcUrlStyables));
        // Recycling hands the array back to the framework, so it must not be read after this call.
        a.recycle();
    }

    /**
     * Copies only the url attributes that are present, so a bucket whose attribute is absent has
     * no key at all; resolveSrc relies on this through containsKey. For example, setting only
     * ds_imageSetSrcHdpiUrl gives {Hdpi=url}. The HashMap order does not matter because each
     * bucket is read on its own.
     */
    private Map<DensityBucket, String> toUrlMap(TypedArray a, Map<DensityBucket, Integer> urlStyables) {
        Map<DensityBucket, String> urls = new HashMap<>();
        for (final DensityBucket bucket : urlStyables.keySet()) {
            String url = a.getString(urlStyables.get(bucket));
            if(url != null) {
                urls.put(bucket, url);
            }
        }
        return urls;
    }

    /**
     * The color of a color drawable; 0 for any other drawable or none.
     */
    private static int colorOf(Drawable drawable) {
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : 0;
    }

    //endregion
    //region Classes

    public static final class Image {

        /**
         * Each with method returns a new Image instead of changing this one. On resolving, the
         * drawable wins over the urls and the urls win over the color.
         */
        private final Drawable drawable;
        private final int color;
        /**
         * The constructor copies the given entries into this map, so a map passed in is not shared
         * between instances.
         */
        private final Map<DensityBucket, String> urls = new HashMap<>();

        private Image(Drawable drawable, int color, Map<DensityBucket, String> urls) {
            this.drawable = drawable;
            this.color = color;
            // A null urls map would throw here; every caller in this class passes a non-null map.
            this.urls.putAll(urls);
        }

        public Image withColor(int color) {
            // The constructor copies urls, so the new Image gets its own map rather than this
            // one's.
            return new Image(drawable, color, urls);
        }

        public Image withDrawable(Drawable drawable) {
            return new Image(drawable, color, urls);
        }

        public Image withUrl(DensityBucket bucket, String url) {
            // Copies before putting so this instance keeps its old urls; an existing entry for the
            // bucket is replaced.
            final Map<DensityBucket, String> newUrls = new HashMap<>(urls);
            newUrls.put(bucket, url);
            return new Image(drawable, color, newUrls);
        }

        /**
         * Picks exactly one source, in this order. First the drawable, if there is one. Then,
         * outside edit mode, the url for the device density or the nearest lower density.
         * Otherwise the color, which is 0 when none was set.
         */
        private ImageSetAction.Src resolveSrc(boolean isInEditMode) {
            if (drawable != null) {
                return new ImageSetAction.DrawableSrc(drawable);
            }
            if (!isInEditMode) {
                // Highest density first; the first url at or below the device density wins
                DensityBucket[] densityBuckets = new DensityBucket[]{
                        DensityBucket.Xxxhdpi,
                        DensityBucket.Xxhdpi,
                        DensityBucket.Xhdpi,
                        DensityBucket.Hdpi,
                        DensityBucket.Mdpi,
                        DensityBucket.Default
                };
                // Stays false until the loop meets the device bucket, so urls for higher densities
                // are never picked.
                boolean selectedDensityReached = false;
                final DensityBucket currentDensityBucket = DynamicScreenGraphInternal.getDensityProvider().getDensityBucket();

                for (final DensityBucket bucket : densityBuckets) {
                    // Example: the device is Xhdpi and the urls are {Xxhdpi, Hdpi}. Xxxhdpi and
                    // Xxhdpi come before the device bucket and are skipped, Xhdpi has no url, and
                    // Hdpi has one and is returned.
                    if (!selectedDensityReached && (bucket == currentDensityBucket)) {
                        selectedDensityReached = true;
                    }
                    // If the device bucket is Default, only the Default url can match. If it is
                    // none of these six buckets, no url is ever picked.
                    if (selectedDensityReached && urls.containsKey(bucket)) {
                        return new ImageSetAction.UrlSrc(urls.get(bucket));
                    }
                }
            }
            // Reached for a drawable-less image in edit mode, or when no url qualified; the color
            // may be 0.
            return new ImageSetAction.ColorSrc(color);
        }

        /**
         * Expects a non-null image; the fields passed in from onFinishInflate are always set by
         * the constructors.
         */
        public static ImageSetAction.Src toSrc(Image image, boolean isInEditMode) {
            return image.resolveSrc(isInEditMode);
        }

        public static int getColor(Image image) {
            return image.color;
        }

        /**
         * Returns the image's own map rather than a copy, typed as a raw Map.
         */
        public static Map getUrls(Image image) {
            return image.urls;
        }
    }

    //endregion
}
