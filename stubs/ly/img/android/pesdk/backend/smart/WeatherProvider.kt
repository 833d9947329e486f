/*
 * Stand-in for the photo-editor SDK's WeatherProvider: the source of weather data for smart stickers, which
 * the editor starts and stops; a provider tells of new data with SmartStickerConfig.WEATHER_PROVIDER_UPDATE.
 */
package ly.img.android.pesdk.backend.smart

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

open class WeatherProvider {
    protected var handler: StateHandler? = null
        private set

    var isRunning = false
        private set

    fun setStateHandler(stateHandler: StateHandler?) {
        handler = stateHandler
    }

    open fun onStart() {
        isRunning = true
    }

    open fun onStop() {
        isRunning = false
    }
}
