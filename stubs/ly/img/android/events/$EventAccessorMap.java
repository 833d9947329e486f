/* Stand-in for the generated event-accessor map of the photo-editor SDK core: the map from an observer's class to its generated event accessor, which every module's map shares, with the core's own observer, LoadState. */
package ly.img.android.events;

import java.util.HashMap;
import ly.img.android.pesdk.backend.model.state.$LoadState_EventAccessor;
import ly.img.android.pesdk.backend.model.state.LoadState;

public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = new HashMap<>();

    static {
        classAccessorsMap.put(LoadState.class, $LoadState_EventAccessor.class);
    }
}
