/*
 * Stand-in for the photo-editor SDK core's ImageSource: an image read from a URI or a drawable resource
 * (its bounds and format decoded with BitmapFactory), or one a provider draws (a smart sticker's).
 */
package ly.img.android.pesdk.backend.decoder

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.annotation.DrawableRes
import java.io.FileNotFoundException
import ly.img.android.SdkEnvironment
import ly.img.android.pesdk.backend.model.ImageSize

enum class ImageFileFormat(val mimeType: String?) {
    GIF("image/gif"), PNG("image/png"), JPEG("image/jpeg"), WEBP("image/webp"), UNSUPPORTED(null)
}

class ImageSource private constructor(private val uri: Uri?, @DrawableRes private val resourceId: Int, private val provider: Class<*>?) {

    private val bounds: BitmapFactory.Options by lazy {
        BitmapFactory.Options().also { options ->
            options.inJustDecodeBounds = true
            val context = SdkEnvironment.getAppContext()
            if (uri != null) {
                try {
                    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                } catch (e: FileNotFoundException) {
                    options.outWidth = -1
                }
            } else if (resourceId != 0) {
                BitmapFactory.decodeResource(context.resources, resourceId, options)
            }
        }
    }

    fun isSupportedImage(): Boolean = bounds.outWidth > 0 && bounds.outHeight > 0

    val size: ImageSize
        get() = if (isSupportedImage()) ImageSize(bounds.outWidth, bounds.outHeight) else ImageSize.ZERO

    val imageFormat: ImageFileFormat
        get() = ImageFileFormat.values().firstOrNull { it.mimeType != null && it.mimeType == bounds.outMimeType } ?: ImageFileFormat.UNSUPPORTED

    /** Whether a provider of that (simple class) name draws this image. */
    fun hasProvider(name: String): Boolean = provider?.simpleName == name

    companion object {
        @JvmStatic
        fun create(uri: Uri) = ImageSource(uri, 0, null)

        @JvmStatic
        fun create(@DrawableRes resourceId: Int) = ImageSource(null, resourceId, null)

        @JvmStatic
        fun create(provider: Class<*>) = ImageSource(null, 0, provider)
    }
}
