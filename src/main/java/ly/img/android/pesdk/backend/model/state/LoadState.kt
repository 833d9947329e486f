package ly.img.android.pesdk.backend.model.state

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * The [LoadState] is used to find the right decoder for a specific source file.
 * Here it also will be decide which kind of source is the given file.
 *
 * @see LoadSettings
 */
open class LoadState : ImglyState() {
  object Event {
    private const val CLASS = "LoadState"

    /** Dispatch if the state is ready. */
    const val IS_READY = "$CLASS.IS_READY"

    /** Dispatch if the [source] is broken. */
    const val SOURCE_IS_BROKEN = "$CLASS.SOURCE_IS_BROKEN"

    /** Dispatch if the [source] is not supported this kind of editor */
    const val SOURCE_IS_UNSUPPORTED = "$CLASS.SOURCE_IS_UNSUPPORTED"

    const val SOURCE_INFO = "$CLASS.SOURCE_INFO"
  }

  enum class SourceType {
    /** The state is not ready and the [source] is not scanned. */
    UNKNOWN,
    /** The source can not be opened for any reason. */
    BROKEN,

    /** The source can be decoded as image. */
    IMAGE,

    /** The source can be decoded as video. */
    VIDEO,
    MOTION_PHOTO, // NOT IMPLEMENTED YET
  }

  private val loadSettings by lazy { getStateHandler().getState<LoadSettings>() }
  private val saveSettings by lazy { getStateHandler().getState<SaveSettings>() }
  private val editorSaveState by lazy { getStateHandler().getState<EditorSaveState>() }
  var imageSource: ImageSource? = null
    get() = if (getProduct() === IMGLYProduct.PESDK) field else null
    protected set

  var videoSource: VideoSource? = null
    get() = if (getProduct() === IMGLYProduct.VESDK) field else null

  /** Size of the loaded image or video source, or [ImageSize.ZERO] if none is available. */
  val sourceSize: ImageSize
    get() = imageSource?.size ?: videoSource?.size ?: ImageSize.ZERO

  private var isSourceInfoLoading = false

  var sourceType: SourceType = SourceType.UNKNOWN

  open fun loadSourceInfo(editorShowState: EditorShowState) {
    // Loading waits until the editor is shown and never starts twice while a scan is running.
    if (!editorShowState.isReady || isSourceInfoLoading) {
      return
    }

    isSourceInfoLoading = true

    // The scan runs through a replaceable runnable, so only the latest queued scan under this name
    // should run.
    ThreadUtils.ReplaceRunnable("ImageSourcePathLoad") { loadSourceInfo() }.invoke()
  }

  /** Scan the given source from the settings for its content. */
  open fun loadSourceInfo() {
    loadSettings.source?.let { sourceUri ->
      // Try to open a readable ImageSource
      ImageSource.create(sourceUri).also { source ->
        if (source.isSupportedImage()) {
          imageSource = source
          sourceType = SourceType.IMAGE
        }
      }


      // Try to open a readable VideoSource
      if (imageSource == null) {
        // The video source is stored even when its container is unsupported; only the source type
        // tells the two cases apart.
        videoSource = VideoSource.create(sourceUri).also { source ->
          if (source.isSupportedVideoContainer()) {
            sourceType = SourceType.VIDEO
          }
        }
      }

      // No decoder matched, so the source is marked broken instead of staying unknown.
      if (sourceType == SourceType.UNKNOWN) {
        sourceType = SourceType.BROKEN
      }

      // Cleared before the events are dispatched, so listeners may start a new scan.
      isSourceInfoLoading = false
      dispatchEvent(Event.IS_READY)
      notifyIfSourceIsBrokenOrUnsupported()
    } ?: run {
      // Without a source Uri the state becomes broken, but the loading flag stays set and no event
      // is dispatched.
      sourceType = SourceType.BROKEN
    }
  }

  /** Event dispatcher for the [Event.SOURCE_IS_BROKEN] and [Event.SOURCE_IS_UNSUPPORTED]. */
  private fun notifyIfSourceIsBrokenOrUnsupported() {
    if (sourceType == SourceType.BROKEN) {
      dispatchEvent(Event.SOURCE_IS_BROKEN)
    }
    if (isSourceTypeUnsupported()) {
      dispatchEvent(Event.SOURCE_IS_UNSUPPORTED)
    }
  }

  private fun isSourceTypeUnsupported(): Boolean {
    // Unsupported means the detected type doesn't match the product, which includes a broken
    // source.
    return (getProduct() === IMGLYProduct.PESDK && sourceType != SourceType.IMAGE)
            || (getProduct() === IMGLYProduct.VESDK && sourceType != SourceType.VIDEO)
  }

  /** True if the source is already loaded. */
  open fun isSourceInfoReady(): Boolean {
    return sourceType != SourceType.UNKNOWN
  }

  /** True if the source is broken. */
  open fun isSourceBroken(): Boolean {
    return sourceType == SourceType.BROKEN
  }
}
