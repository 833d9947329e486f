package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Class to hold the current load source [Uri].
 * This source will be used in a [LoadState] to find a possible source for the task.
 */
open class LoadSettings : ImglySettings {

  /** The source Uri to load. */
  var source: Uri? by ValueImp(
    null,
    isStored = false,
    events = Event.SOURCE,
  )

  /**
   * Always false, so a set source never counts as a change away from the defaults.
   */
  override fun hasNonDefaults(): Boolean {
    return false
  }

  constructor() : super()

  /**
   * Protected, so parcel creation goes through CREATOR or a subclass.
   */
  protected constructor(parcel: Parcel) : super(parcel)

  /** Events of the [LoadSettings]. */
  object Event {
    private const val CLASS = "LoadSettings"

    /** Dispatch if the source has changed.  */
    const val SOURCE = "$CLASS.SOURCE"

    /** Dispatched if any Settings States changed the state stack.  */
    const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<LoadSettings> {
      override fun createFromParcel(source: Parcel): LoadSettings {
        return LoadSettings(source)
      }

      override fun newArray(size: Int): Array<LoadSettings?> {
        return arrayOfNulls(size)
      }
    }

    @JvmStatic
    fun compositionSource(
      width: Int,
      height: Int,
      framesPerSecond: Int,
    ): Uri {
      // Builds a composition source Uri that carries the size and frame rate as query parameters,
      // e.g. 1920, 1080 and 30 give width=1920&height=1080&fps=30.
      return Uri.parse("VESDK://composition_video?width=$width&height=$height&fps=$framesPerSecond")
    }
  }
}
