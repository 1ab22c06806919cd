/*
 * Checks what ActionFunction returns or changes for several integer cases, each built with a
 * captured value and then applied to one argument: text for type projections, descriptor elements
 * and collection elements, insertion into a set, an Attributes result, and, against an in-memory
 * SQLite statement, binding, reading and mutex release.
 */
package app.util

import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.driver.jdbc.JdbcPreparedStatement
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import io.ktor.util.Attributes
import kotlin.reflect.KTypeProjection
import kotlin.reflect.typeOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import org.junit.Assert.*
import org.junit.Test

class TextAndSqlTest {
    @Test fun typeAndDescriptorText() {
        val t = ActionFunction(13, null)
        assertEquals("*", t(KTypeProjection.STAR))
        assertEquals("in java.lang.String", t(KTypeProjection.contravariant(typeOf<String>())))
        // Case 13 writes variance as in Kotlin but names classes as Java does, so List<Int> comes
        // out as java.util.List<java.lang.Integer>.
        assertEquals("out java.util.List<java.lang.Integer>", t(KTypeProjection.covariant(typeOf<List<Int>>())))
        assertEquals("java.lang.Integer", t(KTypeProjection.invariant(typeOf<Int>())))
        val d = buildClassSerialDescriptor("P") { element("x", Int.serializer().descriptor) }
        assertEquals("x: kotlin.Int", ActionFunction(14, d)(0))
        val list = arrayListOf<Any?>(1)
        // The captured list itself gives (this Collection) instead of its own text, while another
        // element gives its plain string.
        assertEquals("(this Collection)", ActionFunction(4, list)(list))
        assertEquals("1", ActionFunction(4, list)(1))
        val tokens = HashSet<String>()
        ActionFunction(5, tokens)("a")
        assertEquals(setOf("a"), tokens)
        assertTrue(ActionFunction(0, SupplierFunction(5))(null) is Attributes)
    }

    @Test fun sqlBinders() = runBlocking {
        val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)
        // SELECT ? returns the bound parameter, so case 11 must bind 7 before case 9's cursor
        // mapper reads it back.
        val statement = JdbcPreparedStatement(driver.getConnection().prepareStatement("SELECT ?"))
        ActionFunction(11, 7L)(statement)
        assertEquals(7L, ActionFunction(9, { c: SqlCursor -> c.next(); c.getLong(0) })(statement))
        val mutex = Mutex()
        // The mutex is locked first so that case 10 is shown to release it.
        mutex.lock()
        ActionFunction(10, mutex)(Unit)
        assertFalse(mutex.isLocked)
    }
}
