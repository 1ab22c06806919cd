/*
 * Packs many small callbacks into one function object, picked by kind and cast from target, with
 * the call argument as input. They cover releasing a shared engine, installing a client plugin,
 * completing or cancelling jobs, binding and querying JDBC statements, percent-encoding bytes and
 * rendering types and descriptor elements as text. The extra value is set only through the
 * secondary constructor, and only kinds 2 and 3 read it. Kind 13 and typeText call each other to
 * render nested type arguments.
 */
package app.util

import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.jdbc.JdbcPreparedStatement
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.HttpResponseCancelled
import io.ktor.util.AttributeKey
import io.ktor.util.Attributes
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

// The key of ktor's installed-plugins registry (internal there); keys are equal by name and type.
private val PLUGIN_INSTALLED_LIST = AttributeKey<Attributes>("ApplicationPluginRegistry")

class ActionFunction(private val kind: Int, private val target: Any?) : Function1<Any?, Any?> {

    // Kind 2's configure block, kind 3's response.
    private var extra: Any? = null

    // Used for kind 2 (extra is the configure block) and kind 3 (extra is the response).
    constructor(kind: Int, target: Any?, extra: Any?) : this(kind, target) {
        this.extra = extra
    }

    override fun invoke(argument: Any?): Any? {

        when(kind){
             0 -> {
                 // The argument is ignored; the supplier's result is returned.
                 return (target as SupplierFunction)()
            }
            1 -> {
                val engine: SharedEngine = target as SharedEngine
                val throwable = argument as Throwable?
                if (engine.users.decrementAndGet() <= 0) {
                    if (throwable == null) engine.close() else {
                        engine.cancel(
                            throwable as? CancellationException
                                ?: CancellationException("Client scope is canceled", throwable)
                        )
                    }
                }
                return Unit
            }

             2 -> {
                 val factory = target as HttpClientPlugin<Any, Any>
                 val client = argument as HttpClient
                 // The registry attributes are created on the first install and reused by later
                 // ones on the same client.
                 val installedPlugins = client.attributes.computeIfAbsent(PLUGIN_INSTALLED_LIST, SupplierFunction(5) as () -> Attributes)

                 // Throws NullPointerException if no configure block was given.
                 val configure = extra!!

                 val plugin = factory.prepare(configure as (Any) -> Unit)

                 // The plugin is recorded under its key only after install returns, so a failing
                 // install leaves no entry.
                 factory.install(plugin, client)
                 installedPlugins.put(factory.key, plugin)
                 return Unit
            }

            3 -> {
                val client = target as HttpClient
                val throwable = argument as Throwable?
                if (throwable != null) {
                    // Only an abnormal completion raises the cancel event, which carries the
                    // response held in extra.
                    client.monitor.raise(HttpResponseCancelled, extra as HttpResponse)
                }
                return Unit
            }
            4 -> {
                val collection = target as Collection<*>
                // A collection that contains itself prints that element as "(this Collection)"
                // instead of recursing without end.
                return if (argument === collection) "(this Collection)" else argument.toString()
            }
            5 -> {
                val tokens = target as MutableSet<String>
                val token = argument as String
                // Set semantics drop a repeated token.
                tokens.add(token)
                return Unit
            }
            6 -> {
                val closer = target as DisposableHandle
                closer.dispose()
                return Unit
            }
            7 -> {

                val request = target as HttpRequestBuilder
                val exc = argument as Throwable?
                val job = request.executionContext as CompletableJob
                if (exc == null) {
                    job.complete()
                } else {
                    job.completeExceptionally(exc)
                }
                return Unit
            }
            8 -> {
                val job: Job = target as Job
                // Cancels with no cause given.
                job.cancel(null)
                return Unit
            }

            9 -> {
                // Runs the statement's query and maps the cursor through target, returning the
                // mapper's result.
                val mapper = target as (Any?) -> Any?
                return (argument as JdbcPreparedStatement).executeQuery(mapper as (SqlCursor) -> Any?)
            }
            10 -> {
                val mutex = target as Mutex
                // Released with no owner token.
                mutex.unlock(null)
                return Unit
            }
            11 -> {
                val value = target as Long?
                val statement = argument as JdbcPreparedStatement
                // The target value, which may be null, is bound at parameter index 0.
                statement.bindLong(0, value)
                return Unit
            }
            12 -> {
                // a space becomes %20, safe bytes are kept as characters, the rest is escaped
                val builder = target as StringBuilder
                val originalByte: Byte = argument as Byte
                if (originalByte.toInt() == 32) {
                    builder.append("%20")
                } else if (UrlEncoding.URL_ALPHABET.contains(originalByte)
                            || UrlEncoding.URL_PROTOCOL_PART.contains(originalByte)
                ) {
                    // A kept byte is added as the character with the same code, e.g. 97 becomes
                    // "a".
                    builder.append(originalByte.toInt().toChar().toString())
                } else {
                    builder.append(UrlEncoding.percentEncode(originalByte))
                }
                return Unit
            }
            13 -> {
                val projection: KTypeProjection = argument as KTypeProjection
                val variance = projection.variance
                val type = projection.type
                // A star projection has no variance, so "*" is returned and the type is never
                // read.
                if (variance == null) return "*"
                val typeStr: String = typeText(type!!)
                // E.g. an OUT projection of String gives "out java.lang.String".
                return when (variance) {
                    KVariance.INVARIANT -> typeStr
                    KVariance.IN -> "in $typeStr"
                    KVariance.OUT -> "out $typeStr"
                }
            }
            else -> {
                val owner = target as SerialDescriptor
                val index = argument as Int
                // Renders element index as "name: serialName", e.g. an Int element named id gives
                // "id: kotlin.Int".
                return "${owner.getElementName(index)}: ${owner.getElementDescriptor(index).serialName}"
            }
        }


    }

    // Java class name (primitives as wrappers, arrays as kotlin.*Array), arguments, then '?' if nullable.
    private fun typeText(type: KType): String {
        // A classifier that is not a class, such as a type parameter, falls back to the type's own
        // text.
        val c = type.classifier as? KClass<*> ?: return type.toString()
        val j = c.java
        // Int becomes java.lang.Integer; IntArray becomes "kotlin.IntArray" (primitive component);
        // Array<String> becomes "kotlin.Array".
        val name = if (!j.isArray) c.javaObjectType.name else "kotlin." + if (j.componentType.isPrimitive) c.simpleName else "Array"
        // Each argument goes through a kind 13 instance, which calls back here, so List<Int?>
        // gives "java.util.List<java.lang.Integer?>".
        val args = if (type.arguments.isEmpty()) "" else type.arguments.joinToString(", ", "<", ">") { ActionFunction(13, null)(it) as String }
        return name + args + if (type.isMarkedNullable) "?" else ""
    }
}
