/* Stand-in for the photo-editor SDK core's LayerI: a layer the editor draws. */
package ly.img.android.pesdk.backend.layer.base

interface LayerI
