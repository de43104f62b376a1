/*
 * Registers a servlet filter that runs the chain on caching wrappers of the request and response,
 * gives both wrappers to the TrackerProcessor bean, and only then releases the buffered response
 * body to the client.
 */
package io.zalroro.tracker.core

import io.zalroro.tracker.core.processor.TrackerProcessor
import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.ComponentScan
import org.springframework.context.annotation.Configuration
import org.springframework.web.filter.OncePerRequestFilter
import org.springframework.web.util.ContentCachingRequestWrapper
import org.springframework.web.util.ContentCachingResponseWrapper

/**
 * Core of the tracker: captures every exchange and hands it to the [TrackerProcessor] once the app has answered.
 * The parts' configurations are brought in by scanning their packages.
 */
@Configuration
@ComponentScan("io.zalroro.tracker.core.reactive", "io.zalroro.tracker.configuration.based")
class TrackerConfiguration {

    @Bean
    fun trackerFilter(
        trackerProcessor: TrackerProcessor,
    ): OncePerRequestFilter = object : OncePerRequestFilter() {

        override fun doFilterInternal(
            request: HttpServletRequest,
            response: HttpServletResponse,
            filterChain: FilterChain,
        ) {
            // The request wrapper keeps only the bytes the app actually reads, so a body that no
            // controller consumes shows up empty.
            val cachingRequest = ContentCachingRequestWrapper(request)
            val cachingResponse = ContentCachingResponseWrapper(response)
            filterChain.doFilter(cachingRequest, cachingResponse)
            // This runs while the response body is still buffered in the wrapper, so the processor
            // can read it.
            trackerProcessor.execute(cachingRequest, cachingResponse)
            // Without this call the client would receive an empty body, because the wrapper keeps
            // everything the app wrote to it.
            cachingResponse.copyBodyToResponse()
        }
    }
}
