/* Stand-in for the photo-editor SDK's EXIF modes: which EXIF data an export keeps (ExifModeCopyAll: all of it). */
package ly.img.android.pesdk.backend.exif.modes

abstract class ExifMode

class ExifModeCopyAll : ExifMode()
