package app.util

import h5.f0_2
import h5.j1_2
import h5.m0_2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.cancel
import n3.w
import n3.x_2
import w4.v_2
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

class ActionFunction(private val kind: Int, private val target: Any?) : Function1<Any?, Any?> {

    constructor(kind: Int, target: Any?, extra: Any?) : this(kind, target)

    override fun invoke(p1: Any?): Any? {

        when(kind){
             0 -> {
                 return (target as c4.b_2).a()
            }
            1 -> {
                val clientScope: k3.e_2 = target as l3.d_2
                val `throwable` = p1 as Throwable?
                if (k3.e_2.i.decrementAndGet(clientScope) <= 0) {
                    // Reached only once the shared counter drops to zero or below. A normal finish
                    // closes the scope; a failure cancels it, reusing a CancellationException as
                    // is or wrapping any other throwable as its cause.
                    if (`throwable` == null) clientScope.close() else {
                        clientScope.cancel(
                            throwable as? CancellationException
                                ?: CancellationException("Client scope is canceled", `throwable`)
                        )
                    }
                }
                return Unit
            }

             2 -> {
                 val factory = target as w
                 val clientRegisterScope = p1 as h3.d_2
                 val scopesComposite = clientRegisterScope.m.a(x_2.a, c4.b_2(5)) as z3.f_2

                 // Throws NullPointerException if no entry is registered under factory.key.
                 val value = (clientRegisterScope.o.d as LinkedHashMap<Any?, Any?>).get(factory.key)!!

                 val value2 = factory.i(value as (Any?) -> Any?)

                 factory.h(value2, clientRegisterScope)
                 scopesComposite.e(factory.key, value2)
                 return Unit
            }

            3 -> {
                val clientRegisterScope = target as h3.d_2
                // Only a completion that carries a throwable has any effect; a normal finish
                // changes nothing.
                val `throwable` = p1 as Throwable?
                if (`throwable` != null) {
                    clientRegisterScope.n.p(t3.a_2.e)
                }
                return Unit
            }
            4 -> {
                val collection = target as AbstractCollection<*>
                // Prevents endless recursion in toString when a collection contains itself.
                return if (p1 === collection) "(this Collection)" else p1.toString()
            }
            5 -> {
                val tokens = target as LinkedHashSet<String>
                val token = p1 as String
                tokens.add(token)
                return Unit
            }
            6 -> {
                val closer = target as m0_2
                closer.a()
                return Unit
            }
            7 -> {

                val jobRegistry = target as q3.c_2
                val exc = p1 as Throwable?
                val job = jobRegistry.e as CompletableJob
                // A null cause completes the job normally; any throwable completes it
                // exceptionally with that cause.
                if (exc == null) {
                    job.complete()
                } else {
                    job.completeExceptionally(exc)
                }
                return Unit
            }
            8 -> {
                val jobRegister: j1_2 = target as f0_2
                jobRegister.d(null)
                return Unit
            }

            9 -> {
                val executions = target as (Any?) -> Any?
                return (p1 as o1.h_2).d(executions)
            }
            10 -> {
                val handle = target as p5.c_2
                handle.e(null)
                return Unit
            }
            11 -> {
                val value = target as Long?
                val executorReceiver = p1 as o1.h_2
                executorReceiver.c(0, value)
                return Unit
            }
            12 -> {
                // a space becomes %20, safe bytes are kept as characters, the rest is escaped
                val builder = target as StringBuilder
                val originalByte: Byte = p1 as Byte
                // Byte 32 is the ASCII space, so the bytes of "a b" produce "a%20b".
                if (originalByte.toInt() == 32) {
                    builder.append("%20")
                } else if (v3.b_2.a.contains(originalByte)
                            || v3.b_2.c.contains(originalByte)
                ) {
                    builder.append(originalByte.toInt().toChar().toString())
                } else {
                    builder.append(v3.b_2.g(originalByte))
                }
                return Unit
            }
            13 -> {
                val projection: KTypeProjection = p1 as KTypeProjection
                val variance = projection.variance
                val type = projection.type
                // A null variance marks a star projection.
                if (variance == null) return "*"
                // Types of v_2 render through a(true); any other type falls back to toString.
                val typeStr: String = (type as? v_2)?.a(true) ?: type.toString()
                return when (variance) {
                    KVariance.INVARIANT -> typeStr
                    KVariance.IN -> "in $typeStr"
                    KVariance.OUT -> "out $typeStr"
                }
            }
            else -> {
                val owner = target as v5.d_2
                val index = p1 as Int
                return "${owner.e(index)}: ${owner.j(index).b()}"
            }
        }


    }
}
