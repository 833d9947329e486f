/*
 * Stand-in for the photo-editor SDK's asset configs: assets known by id (frames, stickers, overlays) and the
 * crop aspects frames are made for.
 */
package ly.img.android.pesdk.backend.model.config

import kotlin.math.abs
import ly.img.android.pesdk.backend.decoder.ImageSource

abstract class AbstractAsset(val id: String)

/** A crop aspect, width / height. */
class AspectConfig(val aspect: Double)

/**
 * A frame, made for one aspect (null: it fits any) and belonging to a group of frames of one look; a
 * positive fixedRelativeScale sets the frame's scale.
 */
class FrameAsset @JvmOverloads constructor(
    id: String,
    private val aspect: AspectConfig?,
    val groupId: Int = -1,
    val fixedRelativeScale: Float = -1f,
) : AbstractAsset(id) {
    val isAspectFittingFrame: Boolean
        get() = aspect == null

    fun hasFixedRelativeScale() = fixedRelativeScale > 0

    fun hasEqualAspect(other: AspectConfig?) = aspect != null && other != null && abs(aspect.aspect - other.aspect) < 0.001

    companion object {
        @JvmField
        val NONE_FRAME = FrameAsset("imgly_frame_none", null)
    }
}

/** A sticker image; the variant of a multi-image sticker names its parent. */
open class ImageStickerAsset @JvmOverloads constructor(id: String, val stickerSource: ImageSource, val parentId: String? = null) :
    AbstractAsset(id) {
    open val variantCount: Int
        get() = 1
}

class OverlayAsset(id: String) : AbstractAsset(id) {
    companion object {
        @JvmField
        val NONE_BACKDROP = OverlayAsset("imgly_overlay_none")
    }
}
