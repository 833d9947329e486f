/* Stand-in for the photo-editor SDK core's model constants: revert strategies, blend modes and export options. */
package ly.img.android.pesdk.backend.model.constant

/** How a settings value is saved and reverted. */
enum class RevertStrategy { PRIMITIVE, NONE, CLONE_REVERT, REVERTIBLE_INTERFACE }

enum class BlendMode { NORMAL, MULTIPLY }

enum class ExportFormat { AUTO, JPEG, PNG, MP4 }

enum class ImageExportFormat(val exportFormat: ExportFormat) { AUTO(ExportFormat.AUTO), JPEG(ExportFormat.JPEG), PNG(ExportFormat.PNG) }

enum class VideoExportFormat(val exportFormat: ExportFormat) { AUTO(ExportFormat.AUTO), MP4(ExportFormat.MP4) }

enum class OutputMode { EXPORT_ALWAYS }

/** Where an export is written: a temporary file, the gallery, or a URI the user gave. */
enum class OutputType { TEMP, GALLERY_URI, USER_URI }
