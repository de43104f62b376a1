/*
 * Drives the example app over a real HTTP port and reads the captured console output. The tests
 * check that tracking logs full request and response bodies, that only selected exchanges are
 * logged, and that exceptions from units are logged without stopping the other units or the
 * client's answer. Two extra units, active only when a Fail header is sent, throw those
 * exceptions.
 */
package io.zalroro.tracker.example

import io.zalroro.tracker.configuration.based.processor.ConfigurationBasedTrackerProcessor
import io.zalroro.tracker.core.processor.TrackerProcessor
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.extension.ExtendWith
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.test.context.TestConfiguration
import org.springframework.boot.test.system.CapturedOutput
import org.springframework.boot.test.system.OutputCaptureExtension
import org.springframework.boot.test.web.client.TestRestTemplate
import org.springframework.context.annotation.Bean
import org.springframework.core.Ordered
import org.springframework.core.annotation.Order
import org.springframework.http.HttpEntity
import org.springframework.http.HttpHeaders
import org.springframework.http.HttpMethod
import org.springframework.web.util.ContentCachingRequestWrapper
import org.springframework.web.util.ContentCachingResponseWrapper

/**
 * A random-port server is needed so that requests pass through the servlet filter, and
 * TestRestTemplate resolves the relative paths against that port.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension::class)
class TrackerExampleApplicationTest(
    @Autowired private val restTemplate: TestRestTemplate,
) {

    @Test
    fun `captures the exchange, hands it to the units after the answer and the client gets the full body`(
        output: CapturedOutput,
    ) {
        // The body book reaches the log only because the controller reads it through @RequestBody
        // before the units run.
        val response = restTemplate.postForObject("/orders", "book", String::class.java)

        // Matching the full text shows that the buffered body was copied back to the client after
        // tracking.
        assertThat(response).isEqualTo("created book")
        assertThat(output).contains("Tracked POST /orders -> 200, request: book, response: created book")
    }

    @Test
    fun `tracks only the configured paths and methods`(output: CapturedOutput) {
        restTemplate.getForObject("/orders/7", String::class.java)
        // OrderController maps no DELETE, and /health is a plain endpoint, so neither of these
        // requests may produce a Tracked line.
        restTemplate.delete("/orders/7")
        restTemplate.getForObject("/health", String::class.java)

        assertThat(output).contains("Tracked GET /orders/7 -> 200, request: , response: order 7")
            .doesNotContain("Tracked DELETE")
            .doesNotContain("Tracked GET /health")
    }

    @Test
    fun `a failing unit is logged and skipped while the others still run`(output: CapturedOutput) {
        // Any value of the Fail header switches on both failing units below.
        val request = HttpEntity<Any>(HttpHeaders().apply { set("Fail", "yes") })

        val response = restTemplate.exchange("/orders/7", HttpMethod.GET, request, String::class.java)

        assertThat(response.body).isEqualTo("order 7")
        // All three strings must appear, so each failure has to be logged and the logging unit
        // must still run for the same request.
        assertThat(output).contains(
            "Cause: tracker unit failed",
            "Cause: configuration-based unit failed",
            "Tracked GET /orders/7 -> 200",
        )
    }

    @TestConfiguration
    class FailingUnits {

        /**
         * Highest precedence places these beans first when units of their type are collected in
         * order.
         */
        @Bean
        @Order(Ordered.HIGHEST_PRECEDENCE)
        fun failingTrackerProcessorUnit(): TrackerProcessor.TrackerProcessorUnit =
            object : TrackerProcessor.TrackerProcessorUnit {
                // Requests without the header skip this unit, so the other tests see no failures.
                override fun isSupported(request: HttpServletRequest) = request.getHeader("Fail") != null

                override fun execute(request: ContentCachingRequestWrapper, response: ContentCachingResponseWrapper) =
                    throw IllegalStateException("tracker unit failed")
            }

        @Bean
        @Order(Ordered.HIGHEST_PRECEDENCE)
        fun failingConfigurationBasedTrackerProcessorUnit(): ConfigurationBasedTrackerProcessor.TrackerProcessorUnit =
            object : ConfigurationBasedTrackerProcessor.TrackerProcessorUnit {
                override fun isSupported(request: HttpServletRequest) = request.getHeader("Fail") != null

                override fun execute(request: HttpServletRequest, response: HttpServletResponse) =
                    throw IllegalStateException("configuration-based unit failed")
            }
    }
}
