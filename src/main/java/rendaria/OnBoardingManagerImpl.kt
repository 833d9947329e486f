package rendaria

import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import java.util.ArrayList

/**
 * Manages the onBoarding completion flag and notifies the registered listeners
 * when it becomes complete.
 * @property onBoardingStorage is responsible for persisting the onBoarding completion flag.
 */
internal class OnBoardingManagerImpl(
    private val onBoardingStorage: OnBoardingState,
 ) : OnBoardingManager {

    /** The registered listeners that will be notified of completion. */
    private val listeners = ArrayList<OnBoardingManager.Listener>()

    // region OnBoardingManager
    override fun addListener(listener: OnBoardingManager.Listener) {
        // a listener is registered only once
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    /**
     * The completion state is read from storage on every call. It is not cached here.
     */
    override val isOnBoardingComplete: Boolean get() = onBoardingStorage.isOnBoardingComplete()

    /**
     * Listeners are notified only on the transition to complete. Repeated calls do nothing.
     */
    override fun markOnBoardingComplete() {
        // nothing to do when already complete
        if (isOnBoardingComplete) return
        // The state is persisted before notifying, so listeners that query isOnBoardingComplete
        // see true.
        onBoardingStorage.markOnBoardingComplete()
        // A snapshot of the listener list is iterated, so a listener may add or remove listeners
        // from onChanged.
        listeners.toList().forEach { it.onChanged() }
    }

    override fun removeListener(listener: OnBoardingManager.Listener) {
        // Removing an unregistered listener is a no-op.
        listeners.remove(listener)
    }
    // endregion
}
