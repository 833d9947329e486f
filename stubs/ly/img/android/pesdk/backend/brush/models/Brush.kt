/* Stand-in for the photo-editor SDK's brush models: a brush (size, hardness, colour) and a painting of brush strokes. */
package ly.img.android.pesdk.backend.brush.models

import java.util.concurrent.locks.ReentrantLock
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

data class Brush(val size: Float, val hardness: Float, val color: Int)

/** One stroke: its brush and its points (x, y pairs, relative to the image). */
class PaintChunk(val brush: Brush, val points: FloatArray)

/** The strokes of a painting, locked while a reader or the painter uses them. */
class PaintChunkList : ArrayList<PaintChunk>() {
    private val lock = ReentrantLock()

    fun lock() = lock.lock()

    fun unlock() = lock.unlock()
}

class Painting : ImglySettings.Revertible {
    val paintChunks = PaintChunkList()

    override fun createSavedState(): Any = ArrayList(paintChunks)

    @Suppress("UNCHECKED_CAST")
    override fun revertState(savedState: Any?) {
        paintChunks.lock()
        try {
            paintChunks.clear()
            paintChunks.addAll(savedState as List<PaintChunk>)
        } finally {
            paintChunks.unlock()
        }
    }
}
