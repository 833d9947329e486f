package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.frame.R
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.panels.item.FrameOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * Contains the configuration of the image frame tool in the editor.
 * This config class provides methods to set the frames that should be available as well as to
 * change the options of the frame tool.
 *
 * @param parcel A parcel for the configuration
 */
class UiConfigFrame @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    private val frameListValueDelegate = ValueImp(
            DataSourceIdItemList<FrameItem>(),
            DataSourceIdItemList::class.java,
            RevertStrategy.PRIMITIVE,
            true
    )

    /**
     * Sets a list of frames that should be accessible in the UI.
     *
     * @param frameList an array of frame items that should be added to the UI
     */
    fun setFrameList(vararg frameList: FrameItem) {
        // Copies the vararg array into a List so it can be handed to set, which replaces the whole
        // contents of the frame list.
        frameList.toList().let { this.frameList.set(it) }
    }

    /**
     * Sets a list of frames that should be accessible in the UI.
     *
     * @param frameLists several lists of frames, all of which are added to the UI
     */
    fun setFrameList(vararg frameLists: ArrayList<FrameItem>) {
        // Clears first so the result holds only the given lists, concatenated in argument order;
        // called with no lists, the frame list ends up empty.
        frameList.clear()
        for (list in frameLists) {
            frameList.addAll(list)
        }
    }

    /**
     * Sets a list of frames that should be accessible in the UI.
     *
     * @param frameList a list of frame items that should be added to the UI
     */

    fun setFrameList(frameList: List<FrameItem>) {
        this.frameList.set(frameList)
    }

    /**
     * Read-only delegate: callers never swap the list instance itself, they only change its
     * contents through the setFrameList overloads or the list's own methods.
     */
    private val frameListValue: DataSourceIdItemList<FrameItem> by frameListValueDelegate

    /**
     * Contains list of frames that should be accessible in the UI.
     */
    val frameList: DataSourceIdItemList<FrameItem>
        get() = frameListValue

    private val optionListDelegate = ValueImp(
            DataSourceArrayList<OptionItem>().apply {
                // The items are added in the order replace, width, opacity, and that order is what
                // the options list holds by default.
                add(FrameOption(5, R.string.pesdk_frame_button_replace, ImageSource.create(R.drawable.imgly_icon_replace)))
                add(FrameOption(3, R.string.pesdk_frame_button_width, ImageSource.create(R.drawable.imgly_icon_option_align_resize)))
                add(FrameOption(4, R.string.pesdk_frame_button_opacity, ImageSource.create(R.drawable.imgly_icon_option_opacity)))
            },
            DataSourceArrayList::class.java,
            RevertStrategy.PRIMITIVE,
            true
    )

    private val quickOptionsListDelegate = ValueImp(
            DataSourceArrayList<OptionItem>().apply {
                // The space fill items on both sides enclose the bring-to-front toggle, so it is
                // the only selectable item in the default quick options.
                add(SpaceFillItem(1))
                add(
                        ToggleOption(
                                0,
                                R.string.pesdk_frame_button_bringToFront,
                                ImageSource.create(R.drawable.imgly_icon_to_front)
                        )
                )
                add(SpaceFillItem(1))
            },
            DataSourceArrayList::class.java,
            RevertStrategy.PRIMITIVE,
            true
    )


    /**
     * The options of the frame tool.
     */
    var optionList: DataSourceArrayList<OptionItem> by optionListDelegate

    /**
     * The quick options of the frame tool.
     */
    var quickOptionsList: DataSourceArrayList<OptionItem> by quickOptionsListDelegate

    /**
     * Always returns false, whatever the frame list or option lists hold.
     */
    override fun hasChanges(): Boolean = false

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks up a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigFrame> = object : Parcelable.Creator<UiConfigFrame> {

            override fun createFromParcel(source: Parcel): UiConfigFrame? {
                // Rebuilds the config from the parcel through the same constructor that is used
                // when no parcel is given.
                return UiConfigFrame(source)
            }

            override fun newArray(size: Int): Array<UiConfigFrame?> {
                return arrayOfNulls(size)
            }
        }
    }

}
