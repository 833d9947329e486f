/*
 * Holds the state of one overlay layer: the chosen asset, blend mode and intensity, each stored
 * through a Value delegate tagged with a name from Event. The getters fix how the layer behaves:
 * scale factor 1, no tool id, a singleton, and the default canvas mode. createLayer builds the
 * OverlayGlLayer from this object and settingsHandler. A Parcel passed to the constructor, or
 * through CREATOR, restores a saved state.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.OverlayGlLayer
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.utils.MathUtils

open class OverlaySettings(parcel: Parcel? = null) : AbsLayerSettings(parcel) {
  override val scaleDownFactor: Float
    get() = 1f

  override val layerToolId: String?
    get() = null

  override val isSingleton: Boolean
    get() = true

  /**
   * Left empty, so a request to move this layer forward has no effect.
   */
  override fun bringToFront() {
    // do nothing
  }

  /**
   * Marked final so subclasses can't change it; it is true only when hasFeature reports
   * Feature.OVERLAY.
   */
  final override val isAllowedWithLicensed: Boolean get() {
    return hasFeature(Feature.OVERLAY)
  }

  override fun layerCanvasMode(): Int? = EditorShowState.DEFAULT_CANVAS_MODE

  override fun createLayer(): OverlayGlLayer {
    return OverlayGlLayer(settingsHandler, this)
  }

  object Event {
    private const val CLASS = "OverlaySettings"
    const val POSITION = "$CLASS.POSITION"
    const val BACKDROP = "$CLASS.BACKDROP"
    const val BLEND_MODE = "$CLASS.BLEND_MODE"
    const val INTENSITY = "$CLASS.INTENSITY"
    const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    const val PLACEMENT_INVALID = "$CLASS.PLACEMENT_INVALID"
  }

  /**
   * Gets the OverlayAsset currently displayed
   */
  var overlayAsset: OverlayAsset by Value(OverlayAsset.NONE_BACKDROP, RevertStrategy.PRIMITIVE, true, Event.BACKDROP)

  /**
   * Sets the BlendMode used to apply the overlay on top of the image
   */
  var blendMode: BlendMode by Value(BlendMode.NORMAL, RevertStrategy.PRIMITIVE, true, Event.BLEND_MODE)

  /**
   * Backing store for intensity; writing it directly skips the clamp in the public setter.
   */
  private var overlayIntensity: Float by Value(0.5f, RevertStrategy.PRIMITIVE, true, Event.INTENSITY)

  /**
   * Get the intensity value for the overlay.
   *
   * The intensity value ranges from 0 to 1. the default value is 0.5f
   */
  var intensity: Float
    get() = overlayIntensity
    set(intensity) {
      // Keeps the value in 0..1, so 1.4 is stored as 1 and -0.2 as 0.
      overlayIntensity = MathUtils.clamp(intensity, 0, 1)
    }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<OverlaySettings> = object : Parcelable.Creator<OverlaySettings> {
      // Restores a saved instance by passing the parcel to the constructor.
      override fun createFromParcel(source: Parcel): OverlaySettings = OverlaySettings(source)
      override fun newArray(size: Int): Array<OverlaySettings?> = arrayOfNulls(size)
    }
  }
}
