/*
 * One tracked entry: a path pattern and the HTTP methods it covers.
 */
package io.zalroro.tracker.configuration.based.model

import org.springframework.http.HttpMethod

interface TrackedPath {
    val path: String
    val methods: Set<HttpMethod>
}
