/*
 * Holds the brush size, hardness, optional color and the accumulated painting as state values;
 * changes to size, hardness and color fire the matching Event constants. The brush property
 * combines the current size, hardness and resolved color into a Brush. When the layer is created,
 * the settings handler and this object are passed to a PaintGlLayer. Binding records an initial
 * state after the parent binds. CREATOR rebuilds instances through the protected parcel
 * constructor.
 */
package ly.img.android.pesdk.backend.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.brush.models.Painting
import ly.img.android.pesdk.backend.layer.PaintGlLayer
import ly.img.android.pesdk.backend.layer.base.LayerI
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * State of the Brush
 *
 *
 * This class store all settings of the brush.
 */
open class BrushSettings : AbsLayerSettings {
    private val brushSizeDelegate = ValueImp<Float>(0.05f, Event.SIZE)
    private val brushHardnessDelegate = ValueImp<Float>(0.5f, Event.HARDNESS)
    private val brushColorValueDelegate = ValueImp<Int?>(null, Event.COLOR)
    /**
     * The painting is marked mutable, is reverted through the revertible-interface strategy, and
     * has no event of its own.
     */
    private val paintingDelegate = ValueImp<Painting>(
        Painting(),
        revertStrategy = RevertStrategy.REVERTIBLE_INTERFACE,
        isMutable = true
    )

    var brushHardness: Float by brushHardnessDelegate
    var brushSize: Float by brushSizeDelegate
    private var brushColorValue: Int? by brushColorValueDelegate
    var painting: Painting by paintingDelegate
        private set

    constructor() : super() {
        // Only the no-argument constructor swaps in a fresh Painting; the parcel constructor keeps
        // whatever the parent restores.
        painting = Painting()
    }

    protected constructor(parcel: Parcel) : super(parcel)

    val brush get() = Brush(brushSize, brushHardness, brushColor)
    /**
     * A null color means none was chosen, so a new instance reports DEFAULT_COLOR (white unless
     * reassigned).
     */
    val brushColor: Int get() = brushColorValue ?: DEFAULT_COLOR

    override val isSingleton: Boolean get() = true
    final override val isAllowedWithLicensed get() = hasFeature(Feature.BRUSH)
    override val scaleDownFactor get() = 1f
    override val layerToolId: String get() = "imgly_tool_brush"

    fun setBrushColor(value: Int) {
        brushColorValue = value
    }

    override fun onBind(stateHandler: StateHandler) {
        super.onBind(stateHandler)
        // The initial state is saved only after super.onBind has run.
        saveInitState()
    }

    override fun layerCanvasMode(): Int? {
        return 2
    }

    open fun hasBrushColor(): Boolean {
        return brushColorValue != null
    }

    override fun createLayer(): LayerI {
        return PaintGlLayer(settingsHandler!!, this)
    }

    override fun hasNonDefaults(): Boolean {

        // The chunk list is locked around the size read and unlocked in finally even on return, so
        // any stroke at all counts as non-default.
        with(painting.paintChunks) {
            lock()
            try {
                return size > 0
            } finally {
                unlock()
            }
        }
    }

    object Event {
        private const val CLASS = "BrushSettings"
        const val SIZE = "$CLASS.SIZE"
        const val HARDNESS = "$CLASS.HARDNESS"
        const val COLOR = "$CLASS.COLOR"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    companion object {

        @JvmField
        var DEFAULT_COLOR = Color.WHITE

        @JvmField
        val CREATOR: Parcelable.Creator<BrushSettings> =
            object : Parcelable.Creator<BrushSettings> {
                override fun createFromParcel(source: Parcel): BrushSettings {
                    return BrushSettings(source)
                }

                override fun newArray(size: Int): Array<BrushSettings?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
