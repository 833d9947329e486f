/*
 * Stand-in for the photo-editor SDK's GL and UI layers (paint, focus, frame, overlay, sticker, text design):
 * each holds its editor and its settings; drawing them is the SDK's renderer, which is not in the tree.
 */
package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.layer.base.LayerI
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

class PaintGlLayer(val stateHandler: StateHandler, val settings: BrushSettings) : LayerI

class FocusUILayer(val stateHandler: StateHandler) : LayerI

class FrameGlLayer(val stateHandler: StateHandler, val settings: FrameSettings) : LayerI

class OverlayGlLayer(val stateHandler: StateHandler, val settings: OverlaySettings) : LayerI

class StickerGlLayer(val stateHandler: StateHandler, val settings: ImageStickerLayerSettings) : LayerI

class TextDesignGlLayer(val stateHandler: StateHandler, val settings: TextDesignLayerSettings) : LayerI
