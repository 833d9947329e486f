/* Stand-in for the photo-editor SDK's generated event accessor of FrameSettings: a new crop aspect has the frame settings pick a frame of that aspect (TransformSettings.ASPECT). */
package ly.img.android.pesdk.backend.model.state;

import java.util.Set;
import ly.img.android.pesdk.backend.model.state.manager.EventAccessor;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public final class $FrameSettings_EventAccessor implements EventAccessor {
    private static final Set<String> EVENTS = Set.of("TransformSettings.ASPECT");

    @Override
    public Set<String> getEventNames() {
        return EVENTS;
    }

    @Override
    public void call(String event, Object observer, StateHandler stateHandler) {
        ((FrameSettings) observer).onAspectInvalidate(stateHandler.getStateModel(TransformSettings.class), stateHandler.getStateModel(AssetConfig.class));
    }
}
