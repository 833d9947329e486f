/* Stand-in for the photo-editor SDK core's MultiRect: a rectangle taken from a pool. */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.RectF

class MultiRect private constructor() : RectF() {
    companion object {
        @JvmStatic
        fun obtain(): MultiRect = MultiRect()
    }
}
