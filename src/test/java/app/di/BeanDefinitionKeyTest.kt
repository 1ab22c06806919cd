/*
 * Checks a definition key's text and equality: the text names kind and class, adding the scope
 * only when it is not _root_.
 */
package app.di

import org.junit.Assert.*
import org.junit.Test
import org.koin.core.definition.Kind
import org.koin.core.qualifier._q

class BeanDefinitionKeyTest {
    @Test fun keyEqualityAndText() {
        val f: (Any, Any) -> Any = { _, _ -> "" }
        val root = BeanDefinitionKey(_q("_root_"), String::class, f, Kind.Singleton)
        assertEquals("[Singleton: 'java.lang.String']", root.toString())
        assertEquals("[Scoped: 'java.util.List',scope:session]", BeanDefinitionKey(_q("session"), List::class, f, Kind.Scoped).toString())
        val factory = BeanDefinitionKey(_q("_root_"), String::class, f, Kind.Factory)
        // Kind is left out of equality and hash, so Singleton and Factory keys match; the
        // qualifier is not left out.
        assertEquals(root, factory)
        assertEquals(root.hashCode(), factory.hashCode())
        assertNotEquals(root, BeanDefinitionKey(_q("session"), String::class, f, Kind.Singleton))
    }
}
