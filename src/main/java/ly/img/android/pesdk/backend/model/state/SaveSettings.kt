package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Environment
import android.os.Parcel
import java.util.Locale
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

abstract class SaveSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
  /**
   * Returns the folder the image should be stored in.
   */
  var outputFolder: String? by Value<String?>(null, RevertStrategy.NONE)

  /**
   * Returns the name without extension used for writing.
   *
   * IMPORTANT:
   * This file name could contain placeholder date values.
   */
  var outputName: String? by Value<String?>(null, RevertStrategy.NONE)

  /**
   * Only the setOutputTo methods may change this, keeping it consistent with the output type.
   */
  var outputUri: Uri? by Value<Uri?>(null, RevertStrategy.NONE, true, Event.OUTPUT_URI)
    private set

  /**
   * The output mode (default set to [OutputMode.EXPORT_ALWAYS]).
   */
  var outputMode: OutputMode by Value(OutputMode.EXPORT_ALWAYS, RevertStrategy.NONE)

  /**
   * The export format (default set to [ExportFormat.AUTO]).
   */
  var exportFormat: ExportFormat by Value(ExportFormat.AUTO, RevertStrategy.NONE)
    /**
     * Subclasses set this, for example through an ImageExportFormat mapping, not callers directly.
     */
    protected set

  /**
   * Returns the type of the output e.g. [OutputType.GALLERY_URI].
   */
  private var outputTypeValue: OutputType by Value(OutputType.TEMP, RevertStrategy.NONE)

  /**
   * To gain more information you can have a look at [OutputType].
   *
   * @return the type of the Image e.g. [OutputType.GALLERY_URI]
   */
  fun getOutputType() = outputTypeValue

  /**
   * Always false, so save settings never count as user edits to the state.
   */
  override fun hasNonDefaults(): Boolean = false

  /**
   * Will set the [SaveSettings.getOutputType] to [OutputType.GALLERY_URI].
   *
   * @param folder The folder the image should be stored on the device.
   *               The default value is the
   *               standard path of [Environment.DIRECTORY_DCIM].
   * @param name   The name of the exported file a extension automatic added. A name could be
   *               `imgly_film`.
   */
  @JvmOverloads
  fun setOutputToGallery(folder: String = Environment.DIRECTORY_DCIM, name: String? = null) {
    // A null name picks a prefix by product, video for VESDK and image otherwise; the
    // angle-bracket part is a date placeholder filled in when the file name is generated.
    val checkName = name ?: if (product == IMGLYProduct.VESDK) "vid_<yyyy_MM_dd_HH_mm_ss>" else "img_<yyyy_MM_dd_HH_mm_ss>"
    outputFolder = folder
    outputName = checkName
    outputTypeValue = OutputType.GALLERY_URI
    // Cleared so a URI left over from an earlier setOutputToUri is not used for gallery output.
    outputUri = null
  }

  /**
   * Will set the [SaveSettings.getOutputType] to [OutputType.TEMP].
   */
  fun setOutputToTemp() {
    outputTypeValue = OutputType.TEMP
    // Cleared for the same reason, since temp output must not write to a former user URI.
    outputUri = null
  }

  /**
   * Will set the [SaveSettings.getOutputType] to [OutputType.USER_URI].
   *
   * @param outputUri the URI the image is written to.
   */
  fun setOutputToUri(outputUri: Uri) {
    // The type is set before the URI, so a listener of the URI event already sees USER_URI.
    outputTypeValue = OutputType.USER_URI
    this.outputUri = outputUri
  }

  object Event {
    private const val CLASS = "AbstractSaveSettings"
    const val JPEG_QUALITY = "$CLASS.JPEG_QUALITY"
    const val OUTPUT_URI = "$CLASS.OUTPUT_URI"
  }

  companion object {
    /**
     * The default [Locale] which is used within the state package.
     *
     * The default value is [Locale.US].
     */
    @JvmStatic
    var locale: Locale = Locale.US

    /**
     * This lambda will be called to convert a generated file name to be used as export file name.
     *
     * The default lambda returns the file name unchanged.
     */
    @JvmStatic
    var convertFileName: (fileName: String) -> String = { it }
  }
}
