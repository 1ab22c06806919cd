/*
 * The logger is created once, when the object is first accessed.
 */
package timeout

import io.ktor.util.logging.KtorSimpleLogger

// ktor's own timeout logger is private; this one has the same name.
object TimeoutLogging {
    val LOGGER = KtorSimpleLogger("io.ktor.client.plugins.HttpTimeout")
}
