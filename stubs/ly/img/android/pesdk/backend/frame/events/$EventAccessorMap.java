/* Stand-in for the generated event-accessor map of the photo-editor SDK's backend.frame module: it shares the core's map (observer class to generated event accessor) and adds this module's observer, FrameSettings. */
package ly.img.android.pesdk.backend.frame.events;

import java.util.HashMap;
import ly.img.android.pesdk.backend.model.state.$FrameSettings_EventAccessor;
import ly.img.android.pesdk.backend.model.state.FrameSettings;

public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        classAccessorsMap.put(FrameSettings.class, $FrameSettings_EventAccessor.class);
    }
}
