/*
 * Runs each tracker processor unit whose isSupported accepts the cached request, passing the unit
 * list through a Reactor Flux so that one unit's failure is logged rather than stopping the rest.
 */
package io.zalroro.tracker.core.reactive.function

import io.zalroro.tracker.core.processor.TrackerProcessor
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.web.util.ContentCachingRequestWrapper
import org.springframework.web.util.ContentCachingResponseWrapper
import reactor.kotlin.core.publisher.toFlux

class ReactiveTrackerProcessor(
    private val trackerProcessorUnits: List<TrackerProcessor.TrackerProcessorUnit>,
) : TrackerProcessor {

    override fun execute(request: ContentCachingRequestWrapper, response: ContentCachingResponseWrapper) {
        // No scheduler is set, so the units run on the calling thread in list order, and execute
        // returns only after they finish.
        trackerProcessorUnits
            .toFlux()
            .filter { it.isSupported(request) }
            .subscribe {
                // A failing unit is logged and skipped so the others still run
                try {
                    it.execute(request, response)
                } catch (e: Throwable) {
                    // Only the exception message is logged, not the stack trace.
                    logger.warn(
                        "Filter wasn't applied properly, error will be ignored, cause [Processor: {}, Cause: {}]",
                        it.javaClass.simpleName,
                        e.message,
                    )
                }
            }
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ReactiveTrackerProcessor::class.java)
    }
}
