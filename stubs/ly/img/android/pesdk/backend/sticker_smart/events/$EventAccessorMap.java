/* Stand-in for the generated event-accessor map of the photo-editor SDK's backend.sticker_smart module: it shares the core's map (observer class to generated event accessor) and adds this module's observer, SmartStickerConfig. */
package ly.img.android.pesdk.backend.sticker_smart.events;

import java.util.HashMap;
import ly.img.android.pesdk.backend.model.state.$SmartStickerConfig_EventAccessor;
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;

public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        classAccessorsMap.put(SmartStickerConfig.class, $SmartStickerConfig_EventAccessor.class);
    }
}
