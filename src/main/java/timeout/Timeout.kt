package timeout

import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeoutCapability
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.util.logging.KtorSimpleLogger

typealias TimeoutCapability = HttpTimeoutCapability
typealias TimeoutConfig = HttpTimeoutConfig
typealias RequestTimeoutException = HttpRequestTimeoutException

// ktor's own timeout logger is private; this one has the same name.
object TimeoutLogging {
    val LOGGER = KtorSimpleLogger("io.ktor.client.plugins.HttpTimeout")
}
