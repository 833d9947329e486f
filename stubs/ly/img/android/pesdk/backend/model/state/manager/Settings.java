/* Stand-in for the photo-editor SDK core's Settings: a state model whose values can be saved and reverted to. */
package ly.img.android.pesdk.backend.model.state.manager;

import java.util.HashMap;

public abstract class Settings extends ImglyState {

    public StateHandler getSettingsHandler() {
        return getStateHandler();
    }

    /** The revertible values of one model at one moment (ImglySettings.createSavedState), to revert to. */
    public static class SaveState {
        final HashMap<Object, Object> values = new HashMap<>();
    }
}
