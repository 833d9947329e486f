/*
 * Stand-in for the photo-editor SDK core's sibling state models that the settings here read: the editor's
 * show, save and video state, the crop (transform) settings, the asset config and the layer list.
 */
package ly.img.android.pesdk.backend.model.state

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.backend.model.config.AspectConfig
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

class EditorShowState : ImglyState() {
    /** Set once the editor shows its image; fires IS_READY. */
    var isReady = false
        set(value) {
            field = value
            if (value) dispatchEvent("EditorShowState.IS_READY")
        }

    companion object {
        const val DEFAULT_CANVAS_MODE = 0
    }
}

class EditorSaveState : ImglyState()

class VideoState : ImglyState() {
    /** Negative while no video is known. */
    var durationInNanoseconds: Long = -1
}

class TransformSettings : ImglySettings() {
    /** The crop aspect; null for a free crop. */
    var aspectConfig: AspectConfig? by ValueImp(null, events = "TransformSettings.ASPECT")
}

/** The assets the editor offers, by id. */
class AssetConfig : ImglyState() {
    private val assets = LinkedHashMap<String, AbstractAsset>()

    fun addAsset(vararg assets: AbstractAsset) {
        assets.forEach { this.assets[it.id] = it }
    }

    fun <T : AbstractAsset> getAssetMap(type: Class<T>): List<T> = assets.values.filterIsInstance(type)

    fun <T : AbstractAsset> getAssetById(type: Class<T>, id: String): T? = assets[id]?.takeIf(type::isInstance)?.let(type::cast)
}

/** The editor's layers, bottom to top. */
class LayerListSettings : ImglyState() {
    private val lock = ReentrantReadWriteLock()
    private val layers = ArrayList<AbsLayerSettings>()

    val layerSettingsList: List<AbsLayerSettings>
        get() = layers

    fun acquireLayerReadLock() = lock.readLock().lock()

    fun releaseLayerReadLock() = lock.readLock().unlock()

    /** The layer joins this editor (its events go out through it) and the top of the list. */
    fun addLayer(layer: AbsLayerSettings) {
        stateHandler.attach(layer)
        lock.writeLock().withLock { layers.add(layer) }
        layer.onAttached()
        dispatchEvent("LayerListSettings.ADD_LAYER")
    }

    fun bringToFront(layer: AbsLayerSettings) {
        lock.writeLock().withLock { if (layers.remove(layer)) layers.add(layer) }
        dispatchEvent("LayerListSettings.BRING_TO_FRONT")
    }
}
