/*
 * Runs a three-state session timer on the main thread. start moves DEAD to ALIVE and ticks at
 * once, then every frequency milliseconds, and each tick notifies every listener. stop moves ALIVE
 * to ALIVE_BUT_DYING and schedules a death check after deathDelay. A start before that check
 * cancels it and returns to ALIVE without an extra tick; otherwise the check cancels the ticks and
 * returns to DEAD. Every transition verifies the current status and throws IllegalStateException
 * on a mismatch.
 */
package melvovik

import android.os.Handler
import android.os.Looper
import com.ralvalor.sdk.basekit.log.Logger
import kotlin.properties.Delegates

class HeartbeatEmitterAndroid(
    private val frequency: Long,
    private val deathDelay: Long,
    private val logger: Logger
) : SessionController {

    private val listeners = mutableListOf<SessionController.SessionEventListener>()
    private val handler: Handler
    private val tickRunnable: Runnable
    private var deathRunnable: Runnable

    private var status: Status by Delegates.observable(Status.DEAD) { _, oldValue, newValue ->
        logger.logDebug("sessions-kit", "HeartbeatEmitterAndroid status changed from $oldValue to $newValue")
    }

    init {
        // Both runnables are posted to this handler, so ticks and the death check run on the main
        // thread.
        handler = Handler(Looper.getMainLooper())
        tickRunnable = createTickRunnable()
        deathRunnable = createDeathRunnable()
    }

    enum class Status {
        DEAD,
        ALIVE,
        ALIVE_BUT_DYING
    }

    private fun expectStatus(expect: Status) {
        check(status == expect) { "Was expecting status $expect but was in status $status" }
    }

    private fun notifyListeners() {
        listeners.forEach { it.onChanged() }
    }

    private fun becomeAlive() {
        expectStatus(Status.DEAD)
        status = Status.ALIVE
        tickRunnable.run()
    }

    private fun cancelDeathCheck() {
        handler.removeCallbacks(deathRunnable)
    }

    private fun createTickRunnable() = object : Runnable {
        override fun run() {
            check(status != Status.DEAD) { "Was about to emit an heartbeat but status is $status" }
            notifyListeners()
            // Re-posting itself keeps the loop going until the death check removes it; with a
            // frequency of 1000, ticks fall at 0, 1000 and 2000 ms after becoming alive.
            handler.postDelayed(this, frequency)
        }
    }

    private fun createDeathRunnable(): Runnable = Runnable {
        expectStatus(Status.ALIVE_BUT_DYING)
        handler.removeCallbacks(tickRunnable)
        status = Status.DEAD
    }

    private fun resumeFromDying() {
        expectStatus(Status.ALIVE_BUT_DYING)
        cancelDeathCheck()
        status = Status.ALIVE
    }

    private fun enterDying() {
        expectStatus(Status.ALIVE)
        status = Status.ALIVE_BUT_DYING
        handler.postDelayed(deathRunnable, deathDelay)
    }

    override fun start() {
        when (status) {
            Status.DEAD -> becomeAlive()
            Status.ALIVE_BUT_DYING -> resumeFromDying()
            else -> Unit // nothing
        }
    }

    override fun stop() {
        when (status) {
            Status.ALIVE -> enterDying()
            else -> Unit // nothing
        }
    }

    override fun removeListener(l: SessionController.SessionEventListener) {
        listeners.remove(l)
    }

    override fun addListener(l: SessionController.SessionEventListener) {
        // Duplicate listeners are ignored, so each listener gets one onChanged per tick.
        if (listeners.contains(l)) return
        listeners.add(l)
    }

}
