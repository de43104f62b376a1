/*
 * Runs, for one request, each unit whose isSupported accepts it, in list order. A failing unit is
 * logged and the remaining units still run.
 */
package io.zalroro.tracker.configuration.based.impl

import io.zalroro.tracker.configuration.based.processor.ConfigurationBasedTrackerProcessor
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ConfigurationBasedTrackerProcessorImpl(
    private val trackerProcessorUnits: List<ConfigurationBasedTrackerProcessor.TrackerProcessorUnit>,
) : ConfigurationBasedTrackerProcessor {

    private val logger: Logger = LoggerFactory.getLogger(this::class.java)

    override fun execute(request: HttpServletRequest, response: HttpServletResponse) {
        // Filtering finishes before any unit executes, and an exception thrown by isSupported is
        // not caught, so it escapes to the caller.
        trackerProcessorUnits
            .filter { it.isSupported(request) }
            .forEach { trackerProcessorUnit ->
                kotlin.runCatching {
                    // runCatching catches any Throwable here. Only its message is logged, at warn
                    // level, and nothing is rethrown.
                    trackerProcessorUnit.execute(request, response)
                }.onFailure { error ->
                    logger.warn(
                        "Filter wasn't applied properly, error will be ignored, cause [Processor: {}, Cause: {}]",
                        trackerProcessorUnit,
                        error.message
                    )
                }
            }
    }
}
