package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The [UiConfigTheme] contains the main settings for style.
 *
 */
open class UiConfigTheme : ImglySettings {
    constructor() : super()
    /**
     * This is protected so that subclasses and CREATOR can restore state from a parcel.
     */
    protected constructor(parcel: Parcel) : super(parcel)

    /**
     * The style resource id of the theme.
     */
    var theme: Int by Value(0, RevertStrategy.NONE, false)

    companion object {
        /**
         * Used to regenerate the object from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigTheme> = object : Parcelable.Creator<UiConfigTheme> {
            override fun createFromParcel(source: Parcel): UiConfigTheme = UiConfigTheme(source)
            override fun newArray(size: Int): Array<UiConfigTheme?> = arrayOfNulls(size)
        }
    }

}
