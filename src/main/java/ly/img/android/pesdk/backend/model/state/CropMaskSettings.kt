/*
 * Holds the crop mask's radius as parcelable settings state, built empty or restored from a Parcel
 * through CREATOR.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * State container that hold the mask information
 */
open class CropMaskSettings constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Starts at 0 and passes the RADIUS event key to its ValueImp delegate.
     */
    var radius: Int by ValueImp(0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.RADIUS), null, null, null, null, null)

    object Event {
        private const val CLASS = "CropMaskSettings"
        // Resolves to "CropMaskSettings.RADIUS", so the key stays distinct from other settings
        // classes' event keys.
        const val RADIUS = "${CLASS}.RADIUS"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CropMaskSettings> = object : Parcelable.Creator<CropMaskSettings> {
            override fun createFromParcel(source: Parcel): CropMaskSettings {
                // Hands the parcel to the constructor, which forwards it to ImglySettings to
                // restore state.
                return CropMaskSettings(source)
            }

            override fun newArray(size: Int): Array<CropMaskSettings?> {
                return arrayOfNulls(size)
            }
        }
    }

}
