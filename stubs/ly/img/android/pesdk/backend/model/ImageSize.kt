/* Stand-in for the photo-editor SDK core's ImageSize: the width and height of an image or video. */
package ly.img.android.pesdk.backend.model

data class ImageSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val ZERO = ImageSize(0, 0)
    }
}
