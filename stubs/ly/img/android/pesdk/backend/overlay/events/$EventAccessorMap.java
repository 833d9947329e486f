/* Stand-in for the generated event-accessor map of the photo-editor SDK's backend.overlay module: it shares the core's map (observer class to generated event accessor). */
package ly.img.android.pesdk.backend.overlay.events;

import java.util.HashMap;

public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;
}
