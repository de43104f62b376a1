/*
 * Defines the contract the tracking filter calls after each answered exchange, plus a unit type
 * that pairs a per-request support check with handling of the cached exchange.
 */
package io.zalroro.tracker.core.processor

import javax.servlet.http.HttpServletRequest
import org.springframework.web.util.ContentCachingRequestWrapper
import org.springframework.web.util.ContentCachingResponseWrapper

interface TrackerProcessor {

    interface TrackerProcessorUnit {

        fun isSupported(request: HttpServletRequest): Boolean

        fun execute(request: ContentCachingRequestWrapper, response: ContentCachingResponseWrapper)
    }

    fun execute(request: ContentCachingRequestWrapper, response: ContentCachingResponseWrapper)
}
