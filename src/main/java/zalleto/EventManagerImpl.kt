/*
 * Backs EventManager with one event module, built lazily from the base config. The logger comes
 * from that module, so the first call to getEventLogger, getEventModule, initialize or logReport
 * builds the module, and every later call shares it. initialize logs the application start and
 * installs activity lifecycle callbacks with that same logger. Listeners are kept in a list
 * without duplicates.
 */
package zalleto

import com.ralvalor.sdk.appkits.helper.event.EventHelper
import com.ralvalor.sdk.eventkit.EventConfig
import com.ralvalor.sdk.eventkit.EventLogger
import com.ralvalor.sdk.eventkit.EventModule

/**
 * Implementation of a [EventManager]
 */
internal class EventManagerImpl(
    private val baseConfigManager: BaseConfigManager,
) : EventManager {
    private val listeners = mutableListOf<EventManager.EventListener>()
    /**
     * Declared before module but lazy, so the first read forces module to be created first. Both
     * delegates use Kotlin's default synchronized lazy mode, so concurrent first calls still build
     * a single module.
     */
    private val logger by lazy { module.eventLogger }
    private val module by lazy { createEventModule() }

    /**
     * Removes event listener.
     * @param listener listener to remove.
     */
    override fun removeListener(listener: EventManager.EventListener) {
        listeners.remove(listener)
    }

    /**
     * Returns [EventLogger] for this module.
     */
    override fun getEventLogger(): EventLogger {
        return logger
    }

    /**
     * The start event is logged before the lifecycle callbacks are installed, so it precedes any
     * event those callbacks log.
     */
    override fun initialize() {
        logger.logApplicationStart()
        EventHelper.installActivityLifecycleCallbacks(baseConfigManager.baseConfig, logger)
    }

    override fun getEventModule(): EventModule = module

    private fun createEventModule(): EventModule {
        val eventConfig = EventConfig.Builder()
            .build(baseConfigManager.baseConfig)

        return EventModule(eventConfig)
    }

    /**
     * Forwards kind and content unchanged to logActivityReport.
     */
    override fun logReport(reportKind: String, reportContent: String) {
        logger.logActivityReport(reportKind, reportContent)
    }

    /**
     * Adds event listener.
     * @param listener listener to be added.
     */
    override fun addListener(listener: EventManager.EventListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    companion object {
        private const val TAG = "EventManagerImpl"
    }
}
