package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.exif.modes.ExifMode
import ly.img.android.pesdk.backend.exif.modes.ExifModeCopyAll
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

open class PhotoEditorSaveSettings(parcel: Parcel? = null) : SaveSettings(parcel) {

  object Event {
    /**
     * You can listen to this event which is send at the time, the export starts.
     */
    const val EXPORT_START = "EditorSaveState.EXPORT_START"

    /**
     * You can listen to this event which is send at the time, the export is done.
     */
    const val EXPORT_DONE = "EditorSaveState.EXPORT_DONE"

    /**
     * You can listen to this event to check if the JPEG quality was changed.
     */
    const val JPEG_QUALITY = "AbstractSaveSettings.JPEG_QUALITY"

    /**
     * You can listen to this event to check if the destination [Uri] was changed and the image must be
     * rewritten.
     *
     * You can use is as an override for [SaveSettings.Event.OUTPUT_URI]
     */
    const val OUTPUT_URI = "AbstractSaveSettings.OUTPUT_URI"
  }

  // Exif
  /**
   * Set the way the EXIF Data is saved
   */
  var exifMode: ExifMode by Value<ExifMode>(ExifModeCopyAll(), RevertStrategy.NONE)

  /**
   * No range check is done here; the default is 80.
   */
  var jpegQuality: Int by Value(80, RevertStrategy.NONE, true, Event.JPEG_QUALITY)

  fun setExportFormat(imageExportFormat: ImageExportFormat) {
    // Only the underlying ExportFormat is kept; the ImageExportFormat wrapper is not stored.
    exportFormat = imageExportFormat.exportFormat
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PhotoEditorSaveSettings> = object : Parcelable.Creator<PhotoEditorSaveSettings> {
      override fun createFromParcel(source: Parcel): PhotoEditorSaveSettings = PhotoEditorSaveSettings(source)
      override fun newArray(size: Int): Array<PhotoEditorSaveSettings?> = arrayOfNulls(size)
    }
  }
}
