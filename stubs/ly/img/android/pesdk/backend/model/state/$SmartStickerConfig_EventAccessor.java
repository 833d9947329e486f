/* Stand-in for the photo-editor SDK's generated event accessor of SmartStickerConfig: new weather data refreshes the stickers drawn by the weather provider (SmartStickerConfig.WEATHER_PROVIDER_UPDATE). */
package ly.img.android.pesdk.backend.model.state;

import java.util.Set;
import ly.img.android.pesdk.backend.model.state.manager.EventAccessor;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public final class $SmartStickerConfig_EventAccessor implements EventAccessor {
    private static final Set<String> EVENTS = Set.of("SmartStickerConfig.WEATHER_PROVIDER_UPDATE");

    @Override
    public Set<String> getEventNames() {
        return EVENTS;
    }

    @Override
    public void call(String event, Object observer, StateHandler stateHandler) {
        ((SmartStickerConfig) observer).onWeatherProviderUpdate();
    }
}
