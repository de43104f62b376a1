/*
 * Example Spring Boot app whose order and health endpoints give the tracker traffic, with one unit
 * that logs the method, path, status and both cached bodies of each exchange it is handed.
 */
package io.zalroro.tracker.example

import io.zalroro.tracker.configuration.based.processor.ConfigurationBasedTrackerProcessor
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication
import org.springframework.stereotype.Component
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.util.ContentCachingRequestWrapper
import org.springframework.web.util.ContentCachingResponseWrapper

@SpringBootApplication
class TrackerExampleApplication

fun main(args: Array<String>) {
    runApplication<TrackerExampleApplication>(*args)
}

@RestController
class OrderController {

    /**
     * Echoes the raw body, so a POST of book answers created book, the pair the first test expects
     * to see in the log.
     */
    @PostMapping("/orders")
    fun create(@RequestBody order: String) = "created $order"

    @GetMapping("/orders/{id}")
    fun find(@PathVariable id: String) = "order $id"

    @GetMapping("/health")
    fun health() = "ok"
}

/**
 * The app's own unit: logs each exchange that the configuration selects.
 */
@Component
class LoggingTrackerProcessorUnit : ConfigurationBasedTrackerProcessor.TrackerProcessorUnit {

    private val logger: Logger = LoggerFactory.getLogger(this::class.java)

    /**
     * Accepts every request, so this unit adds no selection of its own.
     */
    override fun isSupported(request: HttpServletRequest): Boolean = true

    override fun execute(request: HttpServletRequest, response: HttpServletResponse) {
        // The casts need the objects passed in to be the caching wrappers, and any other type
        // throws ClassCastException. Kotlin's String(ByteArray) decodes as UTF-8, and a GET
        // without a body yields an empty string, so GET /orders/7 logs an empty request part.
        logger.info(
            "Tracked {} {} -> {}, request: {}, response: {}",
            request.method,
            request.requestURI,
            response.status,
            String((request as ContentCachingRequestWrapper).contentAsByteArray),
            String((response as ContentCachingResponseWrapper).contentAsByteArray),
        )
    }
}
