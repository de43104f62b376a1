/*
 * Holds the tracked path patterns bound from properties under zalroro.tracker.config.
 */
package io.zalroro.tracker.configuration.based.config

import io.zalroro.tracker.configuration.based.model.TrackedPath
import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.boot.context.properties.ConstructorBinding
import org.springframework.http.HttpMethod

@ConfigurationProperties("zalroro.tracker.config")
@ConstructorBinding
data class TrackerConfig(
    val tracked: List<TrackedPathImpl> = mutableListOf(),
) {

    /**
     * An entry without methods gets an empty set, and the unit's isSupported never matches it.
     */
    @ConstructorBinding
    data class TrackedPathImpl(
        override val path: String,
        override val methods: Set<HttpMethod> = hashSetOf(),
    ) : TrackedPath
}
