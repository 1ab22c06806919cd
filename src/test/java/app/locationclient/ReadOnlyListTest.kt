/*
 * Checks that ReadOnlyList.copyOf and its ArrayReadOnlyList results behave like java.util.List for
 * reads, equality and hashing. It also covers sublist sharing, refusal of mutators, bounds and
 * null checks, and the shared empty list.
 */
package app.locationclient

import java.net.URLClassLoader
import java.util.Arrays.asList
import org.junit.Assert.*
import org.junit.Test

class ReadOnlyListTest {
    private val l = ReadOnlyList.copyOf(asList("a", "b", "c"))

    @Test fun copyOfGivesImmutableList() {
        assertTrue(l[2] == "c" && l.indexOf("b") == 1 && l.indexOf(null) == -1)
        // 126145 follows the List hashCode rule for a, b, c: ((31+97)*31+98)*31+99.
        assertTrue(l == java.util.List.of("a", "b", "c") && l.hashCode() == 126145)
        // A full-range sublist returns the list itself, and an empty range returns the shared
        // EMPTY_LIST.
        assertTrue(l.subList(0, 3) === l && l.subList(1, 1) === ArrayReadOnlyList.EMPTY_LIST)
        val view = l.subList(1, 3)
        assertEquals(listOf("b", "c"), view.iterator().asSequence().toList())
        // Copying a sublist view gives an ArrayReadOnlyList equal to the view.
        assertTrue(ReadOnlyList.copyOf(view).let { it is ArrayReadOnlyList && it == view })
    }

    @Test fun boundsNullsAndMutatorsAreRefused() {
        for (f in listOf({ l.add("d") }, { l.clear() }, { l.set(0, "x") }, { l.removeAt(0) }, { l.iterator().remove() }))
            assertThrows(UnsupportedOperationException::class.java) { f() }
        for (f in listOf({ l[5] }, { l.subList(2, 1) }, { l.listIterator(4) }))
            assertThrows(IndexOutOfBoundsException::class.java) { f() }
        // A null element is rejected with a message naming its index, here 1.
        assertEquals("at index 1", assertThrows(NullPointerException::class.java) { ReadOnlyList.copyOf(asList("a", null)) }.message)
        assertSame(ArrayReadOnlyList.EMPTY_LIST, ReadOnlyList.copyOf(emptyList<Any>()))
    }

    @Test fun emptyListIteratesWhenArrayListLoadsFirst() {
        // A loader with no parent and only this code source loads ArrayReadOnlyList afresh, so
        // EMPTY_LIST is initialized in a new class. That list must still iterate as empty.
        val fresh = URLClassLoader(arrayOf(ArrayReadOnlyList::class.java.protectionDomain.codeSource.location), null)
        assertFalse((fresh.loadClass("app.locationclient.ArrayReadOnlyList").getField("EMPTY_LIST").get(null) as Iterable<*>).iterator().hasNext())
    }
}
