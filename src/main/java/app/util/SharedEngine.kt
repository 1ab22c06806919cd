/*
 * Every engine member, close included, goes straight to the wrapped engine; users starts at zero.
 */
package app.util

import io.ktor.client.engine.HttpClientEngine
import java.util.concurrent.atomic.AtomicInteger

// An engine shared by several clients; users counts the clients still holding it.
class SharedEngine(val engine: HttpClientEngine) : HttpClientEngine by engine {
    val users = AtomicInteger()
}
