package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.FrameGlLayer
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Settings for the [FrameGlLayer]
 *
 * @see FrameGlLayer
 */
open class FrameSettings : AbsLayerSettings {

  private var frameConfigValue by ValueImp(
    defaultValue = FrameAsset.NONE_FRAME,
    isStored = true,
  )

  private var groupId: Int by ValueImp(
    -1,
    isStored = true,
  )

  var frameScale: Float by ValueImp(
    0.2f,
    isStored = true,
    events = Event.FRAME_SCALE,
  )

  var frameOpacity: Float by ValueImp(
    1f,
    isStored = true,
    events = Event.FRAME_OPACITY,
  )

  /**
   * Replace the current FrameAsset to another asset.
   *
   * @see FrameSettings.getFrameConfig
   */
  @Suppress("MemberVisibilityCanBePrivate")
  fun setFrameConfig(value: FrameAsset) {
    frameConfigValue = value
    // A fixed relative scale from the asset overrides the current frame scale; otherwise the
    // user's previous scale is kept.
    frameScale = value.takeIf { it.hasFixedRelativeScale() }?.fixedRelativeScale ?: frameScale
    // The group id is remembered so a later aspect change can pick a frame of the same group.
    groupId = value.groupId
    dispatchEvent(Event.FRAME_CONFIG)
  }

  /**
   * Get the current FrameAsset.
   *
   * @see FrameSettings.setFrameConfig
   */
  @Suppress("MemberVisibilityCanBePrivate")
  fun getFrameConfig(): FrameAsset {
    return frameConfigValue
  }

  override val layerToolId: String
    get() = "imgly_tool_frame"

  final override val isAllowedWithLicensed: Boolean
    get() = hasFeature(Feature.FRAME)

  override val isSingleton: Boolean
    get() = true

  override fun layerCanvasMode(): Int? {
    return 0
  }

  override val scaleDownFactor: Float
    get() = DOWN_SCALE_FACTOR_IN_FRAME_MODE

  override fun onBind(stateHandler: StateHandler) {
    super.onBind(stateHandler)
    // The state after binding is saved as the initial state for later comparison or revert.
    saveInitState()
  }

  override fun createLayer(): FrameGlLayer {
    return FrameGlLayer(settingsHandler, this)
  }

  @Suppress("unused", "UNUSED_PARAMETER")
  fun onAspectInvalidate(transformSettings: TransformSettings, config: AssetConfig) {
    val aspect = transformSettings.aspectConfig
    // Only frames that neither fit any aspect nor match the new aspect are replaced.
    if (!frameConfigValue.isAspectFittingFrame && !frameConfigValue.hasEqualAspect(transformSettings.aspectConfig)) {
      val frameAssets = config.getAssetMap(FrameAsset::class.java)
      val fittingFrame = frameAssets.find { asset ->
        asset.groupId == groupId && asset.hasEqualAspect(aspect)
      }

      // With no same-group frame of this aspect, the first asset is used; an empty asset map
      // throws here.
      frameConfigValue = fittingFrame ?: frameAssets.first()
      // First invalidate frameConfig then trigger Event.FRAME_CONFIG
      dispatchEvent(Event.FRAME_CONFIG)
    }
  }

  /**
   * Equality ignores all values, so every FrameSettings equals every other; the hash still varies
   * with the group id.
   */
  override fun hashCode(): Int {
    return groupId
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false
    return true
  }

  constructor() : super()

  constructor(parcel: Parcel) : super(parcel)

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<FrameSettings> {
      override fun createFromParcel(source: Parcel): FrameSettings {
        return FrameSettings(source)
      }

      override fun newArray(size: Int): Array<FrameSettings?> {
        return arrayOfNulls(size)
      }
    }

    /**
     * Set the scale down factor of the image.
     * The composition will be scale down and the frame will be bigger round.
     */
    @Suppress("unused")
    @JvmField
    var DOWN_SCALE_FACTOR_IN_FRAME_MODE = 1.1f
  }

  /** Events of the [FrameSettings]. */
  object Event {
    private const val CLASS = "FrameSettings"

    /** Dispatched if the frameConfig was changed. */
    const val FRAME_CONFIG = "$CLASS.FRAME_CONFIG"

    /** Dispatched if the frameOpacity was changed. */
    const val FRAME_OPACITY = "$CLASS.FRAME_OPACITY"

    /** Dispatched if the frameScale was changed. */
    const val FRAME_SCALE = "$CLASS.FRAME_SCALE"

    /** Dispatched if any Settings States changed the state stack.  */
    const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
  }
}
