/*
 * Registers the reactive processor as the default TrackerProcessor bean, built from every
 * TrackerProcessorUnit bean that Spring collects into the list.
 */
package io.zalroro.tracker.core.reactive

import io.zalroro.tracker.core.processor.TrackerProcessor
import io.zalroro.tracker.core.reactive.function.ReactiveTrackerProcessor
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Primary

@Configuration
class TrackerReactiveConfiguration {
    @Bean
    @Primary
    fun reactiveTrackerProcessor(
        trackerProcessorUnits: List<TrackerProcessor.TrackerProcessorUnit>
    ): TrackerProcessor = ReactiveTrackerProcessor(trackerProcessorUnits = trackerProcessorUnits)
}
