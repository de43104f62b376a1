package io.zalroro.tracker.starter

import io.zalroro.tracker.core.TrackerConfiguration
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Import

/**
 * Auto-configuration for the tracker library.
 * This imports the core [TrackerConfiguration].
 */
@Configuration
@Import(TrackerConfiguration::class)
open class TrackerAutoConfiguration
