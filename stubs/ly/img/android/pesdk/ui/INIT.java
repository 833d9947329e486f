/*
 * Stand-in for the start-up class (INIT) of the photo-editor SDK's ui module, which IMGLYEvents runs with
 * the editor's settings holder. The module's own set-up is not in the tree, so there is nothing to do.
 */
package ly.img.android.pesdk.ui;

import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;

public final class INIT {
    public INIT(SettingsHolderInterface settingsHolder) {
    }
}
