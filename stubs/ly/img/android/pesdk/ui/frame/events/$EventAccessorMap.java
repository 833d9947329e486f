/* Stand-in for the generated event-accessor map of the photo-editor SDK's ui.frame module: it shares the core's map (observer class to generated event accessor). */
package ly.img.android.pesdk.ui.frame.events;

import java.util.HashMap;

public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;
}
