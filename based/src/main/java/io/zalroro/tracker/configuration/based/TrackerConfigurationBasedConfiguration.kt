/*
 * Wires configuration-driven request tracking into Spring. It binds TrackerConfig from properties
 * and supplies a PathMatcher. It builds a processor over every
 * ConfigurationBasedTrackerProcessor.TrackerProcessorUnit bean in the context. It also registers a
 * unit for the core TrackerProcessor that claims matching requests and forwards them to that
 * processor.
 */
package io.zalroro.tracker.configuration.based

import io.zalroro.tracker.configuration.based.config.TrackerConfig
import io.zalroro.tracker.configuration.based.impl.ConfigurationBasedTrackerProcessorImpl
import io.zalroro.tracker.configuration.based.processor.ConfigurationBasedTrackerProcessor
import io.zalroro.tracker.configuration.based.units.ConfigurationBasedTrackerProcessorUnit
import io.zalroro.tracker.core.processor.TrackerProcessor
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.util.AntPathMatcher
import org.springframework.util.PathMatcher

@Configuration
@EnableConfigurationProperties(TrackerConfig::class)
class TrackerConfigurationBasedConfiguration {

    @Bean
    @ConditionalOnMissingBean(PathMatcher::class)
    fun pathMatcher(): PathMatcher = AntPathMatcher()

    @Bean
    fun configurationBasedTrackerProcessor(
        trackerProcessorUnits: List<ConfigurationBasedTrackerProcessor.TrackerProcessorUnit>,
    ): ConfigurationBasedTrackerProcessor = ConfigurationBasedTrackerProcessorImpl(
        trackerProcessorUnits = trackerProcessorUnits,
    )

    /**
     * The unit is exposed as the core TrackerProcessor.TrackerProcessorUnit type, so it does not
     * land in the list given to the processor above.
     */
    @Bean
    fun configurationBasedTrackerProcessorUnit(
        pathMatcher: PathMatcher,
        configurationBasedTrackerProcessor: ConfigurationBasedTrackerProcessor,
        trackerConfig: TrackerConfig,
    ): TrackerProcessor.TrackerProcessorUnit = ConfigurationBasedTrackerProcessorUnit(
        pathMatcher = pathMatcher,
        trackerConfig = trackerConfig,
        configurationBasedTrackerProcessor = configurationBasedTrackerProcessor,
    )
}
