/*
 * Processes a request and response through pluggable units. Each unit first decides through
 * isSupported whether it handles the request, then execute does the work.
 */
package io.zalroro.tracker.configuration.based.processor

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

interface ConfigurationBasedTrackerProcessor {

    interface TrackerProcessorUnit {

        fun isSupported(request: HttpServletRequest): Boolean

        fun execute(request: HttpServletRequest, response: HttpServletResponse)
    }

    fun execute(request: HttpServletRequest, response: HttpServletResponse)
}
