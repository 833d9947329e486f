/* Stand-in for the photo-editor SDK's generated event accessor of LoadState: once the editor shows, the load state scans its source (EditorShowState.IS_READY). */
package ly.img.android.pesdk.backend.model.state;

import java.util.Set;
import ly.img.android.pesdk.backend.model.state.manager.EventAccessor;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public final class $LoadState_EventAccessor implements EventAccessor {
    private static final Set<String> EVENTS = Set.of("EditorShowState.IS_READY");

    @Override
    public Set<String> getEventNames() {
        return EVENTS;
    }

    @Override
    public void call(String event, Object observer, StateHandler stateHandler) {
        ((LoadState) observer).loadSourceInfo(stateHandler.getStateModel(EditorShowState.class));
    }
}
