/* Stand-in for the photo-editor SDK's MultiImageStickerAsset: a sticker with variants, each a sticker asset of its own. */
package ly.img.android.pesdk.backend.model.config;

public class MultiImageStickerAsset extends ImageStickerAsset {
    private final ImageStickerAsset[] variants;

    /** The grid shows its first variant. */
    public MultiImageStickerAsset(String id, ImageStickerAsset... variants) {
        super(id, variants[0].getStickerSource());
        this.variants = variants;
    }

    @Override
    public int getVariantCount() {
        return variants.length;
    }

    /** Null past the last variant. */
    public ImageStickerAsset getVariantAsset(int index) {
        return index < variants.length ? variants[index] : null;
    }
}
