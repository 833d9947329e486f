/*
 * Holds the editable state of one image sticker layer: its placement, mirroring, chosen asset and
 * variant, and a color treatment. Most fields are ValueImp delegates with a RevertStrategy, so the
 * state system can revert them; variantCount and the pre and post matrices are plain fields kept
 * beside them. Each setter stores its values and then dispatches Event strings so listeners can
 * react. Every color input flows through updateColorMatrix, which rebuilds the one shared
 * ColorMatrix from scratch. createLayer turns the settings into a renderer, using an animated
 * layer for GIFs when that class can be loaded.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import android.graphics.ColorMatrix
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.layer.StickerGlLayer
import ly.img.android.pesdk.backend.layer.base.LayerI
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.MultiImageStickerAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ColorMatrixUtils
import ly.img.android.pesdk.utils.MathUtils

/**
 * Manges all state information for an sticker
 */
open class ImageStickerLayerSettings : SpriteLayerSettings {

  /**
   * The id strings are fixed per mode; getTintMode derives the mode from the two stored colors
   * rather than storing it.
   */
  @Suppress("MemberVisibilityCanBePrivate")
  enum class TintMode(val id: String) {
    NONE("none"),
    SOLID("solid"),
    COLORIZED("colorized"),
  }

  /**
   * Returns if this sticker has an initial position set, otherwise it is still set to the default position.
   */
  fun hasInitialPosition(): Boolean = hasInitialPosition

  /**
   * Rotation is kept in degrees, as setPosition documents for stickerAngle.
   */
  private var stickerRotationValue by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var normalizedX by ValueImp(0.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var normalizedY by ValueImp(0.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  /**
   * The raw size is stored unclamped; getStickerSize clamps only on read, while getRelativeWidth
   * and getRelativeHeight use this raw value.
   */
  private var stickerSizeValue by ValueImp(0.75, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var horizontalMirrored by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

  /**
   * CLONE_REVERT is used here, unlike the PRIMITIVE fields, because the value is an asset object
   * rather than a plain value. It may hold a MultiImageStickerAsset parent whose variant is chosen
   * by the variant field.
   */
  protected open var stickerConfigValue: ImageStickerAsset? by ValueImp(null, ImageStickerAsset::class.java, RevertStrategy.CLONE_REVERT, true, arrayOf(), null, null, null, null, null)

  /**
   * Derived value: it is a val whose content is rewritten in place by updateColorMatrix, so it
   * must never be assigned directly.
   */
  private val colorMatrixValue by ValueImp(ColorMatrix(), null, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  /**
   * Solid and colorize colors exclude each other: each setter clears the other to
   * Color.TRANSPARENT (0).
   */
  private var tintColorValue by ValueImp(Color.TRANSPARENT, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var inkColorValue by ValueImp(Color.TRANSPARENT, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var contrastValue by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var brightnessValue by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var saturationValue by ValueImp(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var opacityValue by ValueImp(1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

  /**
   * It is set to true only by setPosition, and its fourth ValueImp argument differs from the other
   * fields.
   */
  private var hasInitialPosition by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, false, arrayOf(), null, null, null, null, null)

  /**
   * It is the width divided by the height; getRelativeWidth and getRelativeHeight use it to split
   * the size across the two axes.
   */
  var serializeAspect: Double by ValueImp(1.0, Double::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

  /**
   * The pre and post matrices are private plain fields that the parcel constructor does not set,
   * so they are null on a restored instance until they are set again.
   */
  private var preConcatColorMatrix: ColorMatrix? = null
  private var postConcatColorMatrix: ColorMatrix? = null

  /**
   * An index into the variants of a MultiImageStickerAsset. Writers keep it in range with a modulo
   * by variantCount.
   */
  private var variant by ValueImp(0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  /**
   * Not a ValueImp, so both constructors derive it from the config.
   */
  private var variantCount = 1

  protected constructor(parcel: Parcel) : super(parcel) {
    // The matrix is derived, so it is rebuilt from the restored color values instead of being
    // trusted as stored.
    updateColorMatrix()
    stickerConfigValue?.let { variantCount = it.variantCount }
  }

  constructor(stickerConfig: ImageStickerAsset) : super() {
    stickerConfigValue = stickerConfig
    variantCount = stickerConfig.variantCount
  }

  @Suppress("UNUSED")
  fun getRelativeWidth(): Double {
    // The longer side equals the size. For example, aspect 0.5 and size 0.75 give width 0.375 and
    // height 0.75, while aspect 2 gives width 0.75 and height 0.375.
    return if (serializeAspect < 1) {
      stickerSizeValue * serializeAspect
    } else {
      stickerSizeValue
    }
  }

  @Suppress("UNUSED")
  fun getRelativeHeight(): Double {
    return if (serializeAspect < 1) {
      stickerSizeValue
    } else {
      stickerSizeValue / serializeAspect
    }
  }

  override fun getTintColor(): Int {
    return tintColorValue
  }

  @Suppress("UNUSED")
  fun getTintMode(): TintMode {
    return when {
      // Solid wins if both colors were somehow non-zero. The setters normally keep at most one of
      // them set.
      tintColorValue != 0 -> TintMode.SOLID
      inkColorValue != 0 -> TintMode.COLORIZED
      else -> TintMode.NONE
    }
  }

  override fun getInkColor(): Int = inkColorValue

  override val isHorizontalFlipped: Boolean
    get() = horizontalMirrored

  override fun layerCanvasMode(): Int? {
    return 4
  }

  /**
   * Call this is cause the [ImageStickerLayerSettings] to trigger again a config refresh.
   */
  fun refreshContent() {
    dispatchEvent(Event.CONFIG)
  }

  /**
   * Returns a flipped [ImageStickerLayerSettings]
   *
   * @see isHorizontalFlipped
   * @see flipHorizontal
   */
  override fun flipVertical(): ImageStickerLayerSettings {

    // A 180 degree turn plus a horizontal mirror gives a vertical flip. For example, 270 becomes
    // 90. Kotlin's % keeps the sign, so -270 becomes -90.
    stickerRotationValue = (stickerRotationValue + 180) % 360
    horizontalMirrored = !isHorizontalFlipped

    dispatchEvent(Event.FLIP_VERTICAL)
    // PLACEMENT_INVALID follows each change to geometry, here and in the rotation and position
    // setters.
    dispatchEvent(Event.PLACEMENT_INVALID)
    return this
  }

  /**
   * Returns a flipped [ImageStickerLayerSettings]
   *
   * @see isHorizontalFlipped
   * @see flipVertical
   */
  override fun flipHorizontal(): ImageStickerLayerSettings {
    horizontalMirrored = !isHorizontalFlipped

    dispatchEvent(Event.FLIP_HORIZONTAL)
    dispatchEvent(Event.PLACEMENT_INVALID)
    return this
  }

  /**
   * set the color used to colorize a threshold mask
   *
   * @see setStickerColorizeColor
   */
  @Deprecated("please use setStickerColorizeColor instead.", ReplaceWith("setStickerColorizeColor"))
  override fun setStickerInk(color: Int) = setStickerColorizeColor(color)

  /**
   * set the color used to colorize a threshold mask
   */
  fun setStickerColorizeColor(color: Int) {
    inkColorValue = color
    tintColorValue = Color.TRANSPARENT
    // These events fire before the matrix is rebuilt; the new matrix is announced only by the
    // COLOR_FILTER dispatch at the end of updateColorMatrix.
    dispatchEvent(Event.COLORIZE_COLOR)
    dispatchEvent(Event.INK_COLOR)
    updateColorMatrix()
  }

  /**
   * Set a color to colorize the sticker.
   *
   * @see setStickerSolidColor
   */
  @Deprecated("please use setStickerSolidColor instead.", ReplaceWith("setStickerSolidColor"))
  override fun setStickerTint(color: Int) = setStickerSolidColor(color)

  /**
   * Set a color to colorize the sticker.
   */
  fun setStickerSolidColor(color: Int) {
    tintColorValue = color
    inkColorValue = Color.TRANSPARENT
    dispatchEvent(Event.SOLID_COLOR)
    dispatchEvent(Event.TINT_COLOR)
    updateColorMatrix()
  }

  /**
   * Set the opacity of the sticker.
   * Normalized from 0..1
   */
  var opacity: Float
    set(value) {
      // No range check is made here; the value goes straight into the opacity matrix.
      opacityValue = value
      updateColorMatrix()
    }
    get() = opacityValue

  override fun getStickerX(): Double {
    return normalizedX
  }

  override fun getStickerY(): Double {
    return normalizedY
  }

  fun getStickerSize(): Double {
    // For example, a stored 3.0 reads as 2.5 and a stored 0.01 reads as 0.05 with the default
    // limits.
    return MathUtils.clamp(stickerSizeValue, MIN_STICKER_SCALING, MAX_STICKER_SCALING)
  }

  override fun getStickerRotation(): Float {
    return stickerRotationValue
  }

  override val layerToolId: String get() {
    return "imgly_tool_sticker_options"
  }

  /**
   * Set the rotation of the sticker
   */
  override fun setStickerRotation(stickerRotation: Float): ImageStickerLayerSettings {
    stickerRotationValue = stickerRotation

    dispatchEvent(Event.POSITION)
    dispatchEvent(Event.PLACEMENT_INVALID)
    return this
  }

  /**
   * Set the sticker position and size
   *
   * @param[stickerX, stickerY] the normalized position of the sticker.
   * @param[stickerAngle] the rotation of the sticker in degrees
   * @param[stickerSize] the normalized size of the sticker
   */
  override fun setPosition(stickerX: Double, stickerY: Double, stickerAngle: Float, stickerSize: Double): ImageStickerLayerSettings {

    normalizedX = stickerX
    normalizedY = stickerY
    stickerSizeValue = stickerSize
    stickerRotationValue = stickerAngle
    // This marks the sticker as placed, which hasInitialPosition() reports, so later code can tell
    // a placed sticker from the default center at 0.5 and 0.5.
    hasInitialPosition = true

    dispatchEvent(Event.POSITION)
    dispatchEvent(Event.PLACEMENT_INVALID)
    return this
  }

  override val scaleDownFactor get() = 1f

  /**
   * Set a sticker with this [ImageStickerLayerSettings]
   */
  open var stickerConfig: ImageStickerAsset
    set(rawValue) {
      // A child variant asset is replaced by its parent grid asset, and variant is set to the
      // child's index as a side effect.
      val config: ImageStickerAsset = unwrapChildToParent(rawValue)
      // Switching between a GIF and a non GIF sticker needs a new layer.
      val needsResetLayer: Boolean = stickerConfigValue != null &&
        (config.stickerSource.imageFormat == ImageFileFormat.GIF) !=
        (stickerConfigValue?.stickerSource?.imageFormat == ImageFileFormat.GIF)

      // The layer is detached and the lock held across the swap, so no layer is created from a
      // half-changed config. The lock is released and the layer reattached only after the new
      // config is stored.
      if (needsResetLayer) {
        onDetached()
        layerCreationLock.lock()
        resetLayer()
      }

      stickerConfigValue = config
      variantCount = config.variantCount
      // This keeps the index valid for the new asset. For example, variant 3 with a new count of 2
      // becomes 1, while an index that unwrapChildToParent just set stays unchanged.
      variant = variant % config.variantCount

      if (needsResetLayer) {
        layerCreationLock.unlock()
        onAttached()
      }

      dispatchEvent(Event.CONFIG)
    }
    get() {
      val config = stickerConfigValue

      // For a multi asset, the getter returns the selected variant, and falls back to the parent
      // itself if getVariantAsset yields null.
      if (config is MultiImageStickerAsset) {
        config.getVariantAsset(variant)?.also {
          return it
        }
      }

      // Throws if no config was ever stored.
      return stickerConfigValue!!
    }

  private fun unwrapChildToParent(rawValue: ImageStickerAsset): ImageStickerAsset {
    val parentId = rawValue.parentId

    if (parentId != null) {
      // The parent is resolved through the AssetConfig settings by id. Only a
      // MultiImageStickerAsset parent is searched.
      val gridAsset = settingsHandler.get(AssetConfig::class).getAssetById(ImageStickerAsset::class.java, parentId)
      if (gridAsset is MultiImageStickerAsset) {
        // A linear search by id over the variants; the first match wins.
        for (i in 0 until gridAsset.variantCount) {
          if (gridAsset.getVariantAsset(i).id == rawValue.id) {
            variant = i
            return gridAsset
          }
        }
      }
    }
    // With no parentId, no matching parent, or no matching variant, the asset is kept as given and
    // variant is left untouched.
    return rawValue
  }

  /**
   * Returns `true` if this [ImageStickerLayerSettings] has variants
   */
  fun hasVariants(): Boolean {
    // variantCount is not parceled, so it is rebuilt from the restored config when restoring from
    // a parcel.
    return variantCount > 1
  }

  fun nextVariant() {
    // Wraps around: with 3 variants, index 2 goes to 0. With a single variant it stays at 0.
    variant = (variant + 1) % variantCount
    dispatchEvent(Event.CONFIG)
  }

  override fun createLayer(): LayerI {
    val config = stickerConfigValue?.let { unwrapChildToParent(it) }
    // This lets a config stored as a child, for example after restoring, be normalized to its
    // parent through the setter, which also updates variant and variantCount.
    if (config != null && config != stickerConfigValue) {
      stickerConfig = config // Set correct config
    }
    // The animated layer is tried only for GIF stickers under the VESDK product. Every other case
    // gets a StickerGlLayer.
    return if (stickerConfig.stickerSource.imageFormat == ImageFileFormat.GIF
      && product == IMGLYProduct.VESDK) {
      try {
        // The class is loaded by name so this code builds without that module. The constructor
        // must take a StateHandler and this settings object.
        val klass = Class.forName("ly.img.android.pesdk.backend.layer.AnimatedStickerGlLayer")
        val constructor = klass.getConstructor(StateHandler::class.java, ImageStickerLayerSettings::class.java)
        constructor.newInstance(settingsHandler!!, this) as LayerI
      } catch (e: ClassNotFoundException) {
        Log.w(
          "IMGLY",
          "We have detected a GIF sticker but the module `backend:sticker-animated` is " +
            "not included, the sticker will be displayed without animation."
        )
        // Only a missing class falls back to a static layer. Other reflection exceptions are not
        // caught here.
        StickerGlLayer(settingsHandler!!, this)
      }
    } else {
      StickerGlLayer(settingsHandler!!, this)
    }
  }

  @Deprecated("Use setPreConcatColorMatrix() instead.")
  override fun setColorMatrix(filter: ColorMatrix): ImageStickerLayerSettings {
    setPreConcatColorMatrix(filter)
    return this
  }

  /**
   * Rebuilds the matrix, so the new value takes effect at once.
   */
  fun setPreConcatColorMatrix(preConcatColorMatrix: ColorMatrix?) {
    this.preConcatColorMatrix = preConcatColorMatrix
    updateColorMatrix()
  }

  /**
   * Like the pre matrix, rebuilds the matrix at once.
   */
  fun setPostConcatColorMatrix(postConcatColorMatrix: ColorMatrix?) {
    this.postConcatColorMatrix = postConcatColorMatrix
    updateColorMatrix()
  }

  override fun getColorMatrix(): ColorMatrix {
    return colorMatrixValue
  }

  protected fun updateColorMatrix() {
    // The matrix is rebuilt from identity each time, so the steps never stack up. Each postConcat
    // applies after what is already there, so the steps below take effect in the order written.
    colorMatrixValue.reset()

    if (tintColorValue != 0) {
      val redTranslate = Color.red(tintColorValue).toFloat()
      val greenTranslate = Color.green(tintColorValue).toFloat()
      val blueTranslate = Color.blue(tintColorValue).toFloat()
      val alphaTranslate = Color.alpha(tintColorValue) / 255f
      val grayOutCM = ColorMatrix()
      // Solid mode: the desaturation is followed by a matrix whose RGB rows have only a translate
      // term, so every pixel takes the tint's RGB. Alpha is scaled by the tint alpha; for example,
      // 0x80FF0000 gives pure red at about 0.502 of the pixel's alpha.
      grayOutCM.setSaturation(0f)
      val colorize = floatArrayOf(
        0f, 0f, 0f, 0f, redTranslate,
        0f, 0f, 0f, 0f, greenTranslate,
        0f, 0f, 0f, 0f, blueTranslate,
        0f, 0f, 0f, alphaTranslate, 0f
      )
      grayOutCM.postConcat(ColorMatrix(colorize))

      colorMatrixValue.postConcat(grayOutCM)
    } else if (inkColorValue != 0) {
      val colorize = ColorMatrix()
      // Colorize mode turns the pixel to gray, then scales each channel by the ink color divided
      // by 255. For example, gray 200 with ink RGB (255, 128, 0) becomes about (200, 100, 0).
      colorMatrixValue.setSaturation(0f)
      colorMatrixValue.postConcat(
        ColorMatrix(
          floatArrayOf(
            Color.red(inkColorValue) / 255f, 0f, 0f, 0f, 0f,
            0f, Color.green(inkColorValue) / 255f, 0f, 0f, 0f,
            0f, 0f, Color.blue(inkColorValue) / 255f, 0f, 0f,
            0f, 0f, 0f, Color.alpha(inkColorValue) / 255f, 0f
          )
        )
      )
      colorMatrixValue.postConcat(colorize)
    }

    // The caller's pre matrix comes after the tint but before the adjustments, and the post matrix
    // comes last, after opacity.
    preConcatColorMatrix?.also {
      colorMatrixValue.postConcat(it)
    }

    colorMatrixValue.postConcat(ColorMatrixUtils.generateSaturationMatrix(saturationValue))
    colorMatrixValue.postConcat(ColorMatrixUtils.generateContrastMatrix(contrastValue))
    colorMatrixValue.postConcat(ColorMatrixUtils.generateBrightnessMatrix(brightnessValue))

    colorMatrixValue.postConcat(ColorMatrixUtils.generateOpacityMatrix(opacityValue))

    postConcatColorMatrix?.also {
      colorMatrixValue.postConcat(it)
    }

    // Every path that changes a color input ends here, so COLOR_FILTER marks a finished matrix.
    dispatchEvent(Event.COLOR_FILTER)
  }

  override fun revertState() {
    // The super call restores the stored values, and the derived matrix must then be recomputed
    // from them.
    super.revertState()
    updateColorMatrix()
  }

  override fun revertState(saveState: Settings.SaveState) {
    super.revertState(saveState)
    updateColorMatrix()
  }

  var brightness: Float
    get() = brightnessValue
    set(value) {
      brightnessValue = value
      updateColorMatrix()
    }

  var contrast: Float
    get() = contrastValue
    set(value) {
      contrastValue = value
      updateColorMatrix()
    }

  var saturation: Float
    get() = saturationValue
    set(value) {
      saturationValue = value
      updateColorMatrix()
    }

  /**
   * Returns whether the license allows the sticker feature.
   */
  final override val isAllowedWithLicensed: Boolean
    get() = hasFeature(Feature.STICKER)

  @Suppress("KDocMissingDocumentation")
  object Event {
    private const val CLASS = "ImageStickerLayerSettings"

    /**
     * Event will be dispatched every time the position of the sticker change.
     */
    const val POSITION = "$CLASS.POSITION"

    /**
     * Event will be dispatched every time the placement of the sticker may have become invalid.
     */
    const val PLACEMENT_INVALID = "$CLASS.PLACEMENT_INVALID"

    /**
     * Event will be dispatched every time the sticker changes.
     *
     * @see getStickerConfig
     */
    const val CONFIG = "$CLASS.CONFIG"

    /**
     * Event dispatches if the color filter of the sticker changes.
     */
    const val COLOR_FILTER = "$CLASS.COLOR_FILTER"

    const val EDIT_MODE = "$CLASS.EDIT_MODE"

    /**
     * Event dispatches if the colorize color change.
     * @see setStickerColorizeColor
     */
    const val COLORIZE_COLOR = "$CLASS.COLORIZE_COLOR"

    /**
     * Event dispatches if the solid color change.
     * @see setStickerSolidColor
     */
    const val SOLID_COLOR = "$CLASS.SOLID_COLOR"

    @Deprecated("Use COLORIZE_COLOR instead.", ReplaceWith("COLORIZE_COLOR"))
    const val INK_COLOR = COLORIZE_COLOR

    @Deprecated("Use SOLID_COLOR instead.", ReplaceWith("SOLID_COLOR"))
    const val TINT_COLOR = SOLID_COLOR

    /**
     * Event dispatches if the state was reverted.
     */
    const val STATE_REVERTED = "$CLASS.STATE_REVERTED"

    /**
     * Event dispatches if the flip mode changed.
     * @see flipHorizontal
     */
    const val FLIP_HORIZONTAL = "$CLASS.FLIP_HORIZONTAL"

    /**
     * Event dispatches if the flip mode changed.
     * @see flipVertical
     */
    const val FLIP_VERTICAL = "$CLASS.FLIP_VERTICAL"
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun hasNonDefaults(): Boolean {
    // Reports non-default state for every instance, whatever its values.
    return true
  }

  /**
   * More than one sticker layer of this type can exist at once.
   */
  override val isSingleton: Boolean get() {
    return false
  }

  companion object {
    /**
     * The limits are mutable static fields, so changing them affects the clamp in getStickerSize
     * for every instance.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    @JvmField
    var MIN_STICKER_SCALING = 0.05
    @Suppress("MemberVisibilityCanBePrivate")
    @JvmField
    var MAX_STICKER_SCALING = 2.5

    @Suppress("KDocMissingDocumentation")
    @JvmField
    val CREATOR: Parcelable.Creator<ImageStickerLayerSettings> = object : Parcelable.Creator<ImageStickerLayerSettings> {
      // Uses the protected parcel constructor, which rebuilds the color matrix and variantCount
      // after super restores the values.
      override fun createFromParcel(source: Parcel): ImageStickerLayerSettings = ImageStickerLayerSettings(source)
      override fun newArray(size: Int): Array<ImageStickerLayerSettings?> = arrayOfNulls(size)
    }
  }
}
