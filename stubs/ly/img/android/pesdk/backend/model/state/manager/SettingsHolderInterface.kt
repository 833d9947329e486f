/* Stand-in for the photo-editor SDK core's SettingsHolderInterface: what holds an editor's settings (the StateHandler). */
package ly.img.android.pesdk.backend.model.state.manager

interface SettingsHolderInterface
