/*
 * Keeps the chosen weather provider class as a stored setting and builds one provider from it on
 * demand through a singleton reference, linking it to the settings handler. Assigning a class
 * resets that reference. Start and stop calls go to the provider when one can be built. A weather
 * update walks the layer list under its read lock and refreshes weather-based image stickers on
 * the main thread.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.smart.WeatherProvider
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.ThreadUtils

open class SmartStickerConfig(parcel: Parcel? = null) : ImglySettings(parcel) {

    private var weatherProviderClassValue: Class<out WeatherProvider>? by ValueImp(
        WeatherProvider::class.java, Class::class.java,
        RevertStrategy.PRIMITIVE, true, emptyArray()
    )

    var weatherProviderClass: Class<out WeatherProvider>?
        get(){
            return weatherProviderClassValue
        }
        set(value){
            // A null assignment keeps the previous class, but the reference is still reset.
            if(value != null) {
                weatherProviderClassValue = value
            }
            weatherProviderSingletonReference.forceDestroy()
        }


    private val weatherProviderSingletonReference = SingletonReference {
        // Yields null when no class is stored; newInstance needs a no-argument constructor.
        weatherProviderClassValue?.newInstance()?.also {
            it.setStateHandler(settingsHandler)
        }
    }

    val weatherProvider by weatherProviderSingletonReference

    fun startProvider() {
        weatherProvider?.onStart()
    }

    fun stopProvider() {
        weatherProvider?.onStop()
    }

    // Refreshes every image sticker whose source depends on the weather provider.
    protected fun onWeatherProviderUpdate() {
        val settings = getStateModel(LayerListSettings::class.java)
        // The read lock is released in finally, even if a refresh throws.
        settings.acquireLayerReadLock()
        try {
            for (layer in settings.layerSettingsList) {
                if (layer is ImageStickerLayerSettings) {
                    if (layer.stickerConfig.stickerSource.hasProvider("WeatherProvider")) {
                        // Each refresh runs on the main thread while this read lock is still held.
                        ThreadUtils.syncWithMainThread {
                            layer.refreshContent()
                        }
                    }
                }
            }
        } finally {
            settings.releaseLayerReadLock()
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SmartStickerConfig> {
            override fun createFromParcel(source: Parcel) = SmartStickerConfig(source)
            override fun newArray(size: Int) = arrayOfNulls<SmartStickerConfig>(size)
        }
    }

}
