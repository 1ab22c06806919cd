/*
 * Tests small HTTP helpers used with Ktor. They cover copying a response body or an InputStream
 * into a writer channel, request timeouts and the closed-client check, and plugin installation and
 * response cancellation. They also cover shared engine user counts, job completion helpers and URL
 * percent-encoding. ResumableTask, LocationCoroutine and ActionFunction are invoked directly with
 * numeric selectors, and MockEngine answers every request.
 */
package app.util

import app.coroutines.ResumableTask
import app.location.LocationCoroutine
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.plugins.*
import io.ktor.client.request.*
import io.ktor.client.statement.*
import io.ktor.client.utils.HttpResponseCancelled
import io.ktor.utils.io.*
import io.ktor.utils.io.core.readText
import io.ktor.utils.io.pool.ByteArrayPool
import java.io.IOException
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test

class HttpHelpersTest {
    /**
     * Echoes the request's User-Agent header when present and otherwise the given body, so one
     * mock serves both the body tests and the plugin test.
     */
    private fun mock(body: String) = MockEngine { respond(it.headers["User-Agent"] ?: body) }

    @Test fun responseBodyCopy() = runBlocking {
        HttpClient(mock("hello")).prepareGet("http://localhost/").execute { resp ->
            val out = resp.writer { ResumableTask(resp.bodyAsChannel(), resp, 4)(this) }.channel
            assertEquals("hello", out.readRemaining().readText())
            // A channel already canceled with an IOException makes the copy fail. The response's
            // job then completes with the cause message Receive failed.
            val broken = ByteChannel().apply { cancel(IOException("lost")) }
            var cause: Throwable? = null
            resp.coroutineContext.job.invokeOnCompletion { cause = it }
            assertTrue(runCatching { ResumableTask(broken, resp, 4)(WriterScope(ByteChannel(), coroutineContext)) }.isFailure)
            assertEquals("Receive failed", cause?.message)
        }
    }

    @Test fun sourceToWriter() = runBlocking {
        // Streams the string's bytes from an InputStream with buffers from ByteArrayPool and
        // closes the channel at end of input.
        val out = writer { ResumableTask(ByteArrayPool, "hi".byteInputStream(), 7)(this) }.channel
        assertEquals("hi", out.readRemaining().readText())
        assertTrue(out.isClosedForRead)
    }

    @Test fun requestTimeout() = runBlocking {
        val req = HttpRequestBuilder().apply {
            url("http://localhost/x")
            setCapability(HttpTimeoutCapability, HttpTimeoutConfig(50, null, null))
        }
        // Launched before the request so the 50 ms watchdog runs alongside it. The mock waits 5 s,
        // so the timeout fires first and its message carries the 50 ms.
        launch { ResumableTask(50L, req, req.executionContext)(null) }
        val e = runCatching { HttpClient(MockEngine { delay(5000); respond("") }).request(req) }.exceptionOrNull()
        assertEquals("Request timeout has expired [url=http://localhost/x, request_timeout=50 ms]", (e as HttpRequestTimeoutException).message)
    }

    @Test fun clientClosedCheck() = runBlocking {
        val inner = mock("inner")
        // The outer engine forwards each request to the inner mock, and once the inner one is
        // closed the forward fails with Client already closed.
        val client = HttpClient(MockEngine { LocationCoroutine(inner, it, 5)(null) as HttpResponseData })
        assertEquals("inner", client.get("http://localhost/").bodyAsText())
        inner.close()
        assertEquals("Client already closed", runCatching { client.get("http://localhost/") }.exceptionOrNull()?.message)
    }

    @Test fun clientScopeAndPlugins() = runBlocking {
        val client = HttpClient(mock(""))
        val agent: UserAgentConfig.() -> Unit = { agent = "t" }
        // Installs UserAgent with agent t, which the echoing mock then returns as the body.
        ActionFunction(2, UserAgent, agent)(client)
        assertNotNull(client.pluginOrNull(UserAgent))
        val resp = client.get("http://localhost/")
        assertEquals("t", resp.bodyAsText())
        var cancelled: HttpResponse? = null
        client.monitor.subscribe(HttpResponseCancelled) { cancelled = it }
        // Completing with no cause publishes nothing, while completing with a cause raises
        // HttpResponseCancelled carrying the response.
        ActionFunction(3, client, resp)(null)
        assertNull(cancelled)
        ActionFunction(3, client, resp)(IOException())
        assertSame(resp, cancelled)
        val shared = SharedEngine(mock("")).apply { users.set(2) }
        // With two users, the first release leaves the engine active and the second closes it.
        ActionFunction(1, shared)(null)
        assertTrue(shared.engine.isActive)
        ActionFunction(1, shared)(null)
        assertFalse(shared.engine.isActive)
        val failing = SharedEngine(mock("")).apply { users.set(1) }
        var cause: Throwable? = null
        failing.engine.coroutineContext.job.invokeOnCompletion { cause = it }
        // Releasing the last user with a failure cancels the engine's job with the message Client
        // scope is canceled.
        ActionFunction(1, failing)(IOException("x"))
        assertEquals("Client scope is canceled", cause?.message)
    }

    @Test fun jobHelpers() {
        val job = Job()
        var fired = false
        // The handler is removed by the first call, so canceling the job with the second leaves
        // fired false.
        ActionFunction(6, job.invokeOnCompletion { fired = true })(null)
        ActionFunction(8, job)(null)
        assertTrue(job.isCancelled)
        assertFalse(fired)
        val ok = HttpRequestBuilder()
        // With no cause the request's execution context completes normally; with a cause it is
        // canceled.
        ActionFunction(7, ok)(null)
        assertTrue(ok.executionContext.isCompleted && !ok.executionContext.isCancelled)
        val failed = HttpRequestBuilder()
        ActionFunction(7, failed)(IOException())
        assertTrue(failed.executionContext.isCancelled)
    }

    @Test fun urlEncoding() {
        val sb = StringBuilder()
        "a b/c~é?:+".encodeToByteArray().forEach { ActionFunction(12, sb)(it) }
        assertEquals("a%20b/c~%C3%A9?:+", sb.toString())
    }
}
