/* Stand-in for the photo-editor SDK core's SpriteLayerSettings: a layer placed, turned, flipped and coloured like a sprite. */
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.ColorMatrix
import android.os.Parcel
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings

abstract class SpriteLayerSettings @JvmOverloads constructor(parcel: Parcel? = null) : AbsLayerSettings(parcel) {
    abstract val isHorizontalFlipped: Boolean

    abstract fun getTintColor(): Int

    abstract fun getInkColor(): Int

    abstract fun flipVertical(): SpriteLayerSettings

    abstract fun flipHorizontal(): SpriteLayerSettings

    abstract fun setStickerInk(color: Int)

    abstract fun setStickerTint(color: Int)

    abstract fun getStickerX(): Double

    abstract fun getStickerY(): Double

    abstract fun getStickerRotation(): Float

    abstract fun setStickerRotation(stickerRotation: Float): SpriteLayerSettings

    abstract fun setPosition(stickerX: Double, stickerY: Double, stickerAngle: Float, stickerSize: Double): SpriteLayerSettings

    abstract fun setColorMatrix(filter: ColorMatrix): SpriteLayerSettings

    abstract fun getColorMatrix(): ColorMatrix
}
