/*
 * Connects the core tracker pipeline to the configuration-based processor. It claims a request
 * only when a configured entry lists the request's HTTP method and that entry's pattern matches
 * the servlet path. It then forwards the caching request and response wrappers.
 */
package io.zalroro.tracker.configuration.based.units

import io.zalroro.tracker.configuration.based.config.TrackerConfig
import io.zalroro.tracker.configuration.based.processor.ConfigurationBasedTrackerProcessor
import io.zalroro.tracker.core.processor.TrackerProcessor
import javax.servlet.http.HttpServletRequest
import org.springframework.http.HttpMethod
import org.springframework.util.PathMatcher
import org.springframework.web.util.ContentCachingRequestWrapper
import org.springframework.web.util.ContentCachingResponseWrapper

class ConfigurationBasedTrackerProcessorUnit(
    private val pathMatcher: PathMatcher,
    private val trackerConfig: TrackerConfig,
    private val configurationBasedTrackerProcessor: ConfigurationBasedTrackerProcessor,
) : TrackerProcessor.TrackerProcessorUnit {

    override fun isSupported(
        request: HttpServletRequest,
    ): Boolean = trackerConfig.tracked.filter {
        // HttpMethod.resolve gives null for an unrecognised method name, so !! throws a
        // NullPointerException once any entry is configured.
        it.methods.contains(
            HttpMethod.resolve(request.method)!!
        )
    }
        .any { tracked ->
            pathMatcher.matchStart(
                tracked.path,
                request.servletPath,
            )
        }

    /**
     * Delegates to the configuration-based processor, which in this configuration runs each of its
     * own supporting units.
     */
    override fun execute(
        request: ContentCachingRequestWrapper,
        response: ContentCachingResponseWrapper,
    ) = configurationBasedTrackerProcessor.execute(request, response)
}
