/*
 * Holds the focus tool's option list: FocusOption entries built with the arguments 0 through 4,
 * kept in that order. The list can be replaced. hasChanges always returns false, and CREATOR
 * restores an instance from a Parcel.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.FocusOption
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * Stores the UI settings of the focus tool.
 */
open class UiConfigFocus(parcel: Parcel? = null) : ImglySettings(parcel) {

  /**
   * Declared var, so callers can swap in a different option list.
   */
  var optionList by Value(DataSourceArrayList<FocusOption>().apply {
      add(FocusOption(0))
      add(FocusOption(1))
      add(FocusOption(2))
      add(FocusOption(3))
      add(FocusOption(4))
  })

  override fun hasChanges(): Boolean = false

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<UiConfigFocus> {
      override fun createFromParcel(source: Parcel): UiConfigFocus {
        return UiConfigFocus(source)
      }

      override fun newArray(size: Int): Array<UiConfigFocus?> {
        return arrayOfNulls(size)
      }
    }
  }
}
