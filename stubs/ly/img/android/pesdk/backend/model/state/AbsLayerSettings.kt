/*
 * Stand-in for the photo-editor SDK core's AbsLayerSettings: the settings of one layer of the editor, which
 * make that layer (once, while attached to the layer list) and say how it is drawn and edited.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.layer.base.LayerI
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

abstract class AbsLayerSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
    /** Only one layer of this kind may exist. */
    open val isSingleton: Boolean
        get() = false

    /** The tool that edits this layer, if any. */
    open val layerToolId: String?
        get() = null

    /** How much the image is scaled down while this layer is shown. */
    open val scaleDownFactor: Float
        get() = 1f

    val layerCreationLock = ReentrantLock()
    private var layer: LayerI? = null
    private var isAttached = false

    abstract fun layerCanvasMode(): Int?

    abstract fun createLayer(): LayerI?

    /** The layer of these settings, made on first request while they are in the layer list. */
    fun getLayer(): LayerI? = layerCreationLock.withLock {
        if (isAttached) layer ?: createLayer().also { layer = it } else null
    }

    open fun onAttached() {
        isAttached = true
    }

    open fun onDetached() {
        isAttached = false
    }

    /** The next request makes a new layer. */
    fun resetLayer() {
        layer = null
    }

    open fun bringToFront() {
        getStateModel(LayerListSettings::class.java).bringToFront(this)
    }
}
