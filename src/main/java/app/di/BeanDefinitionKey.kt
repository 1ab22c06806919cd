/*
 * Identifies a bean definition by its class and scope qualifier only, so keys that differ just in
 * factory or definition kind count as equal. The hash uses the class plus a fixed root-qualifier
 * constant, which keeps it consistent with equals. The text form shows kind and full class name,
 * and adds the scope when it is not root.
 */
package app.di

import kotlin.reflect.KClass
import org.koin.core.definition.Kind
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier._q
import org.koin.ext.getFullName

class BeanDefinitionKey(
    val scopeQualifier: Qualifier,
    val clazz: KClass<*>,
    val factory: Function2<Any, Any, Any>,
    val definitionType: Kind,
) {

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            other as BeanDefinitionKey
            if (clazz != other.clazz) return false

            if (scopeQualifier != other.scopeQualifier) return false
        }
        return true
    }

    override fun hashCode(): Int {
        val result: Int = clazz.hashCode()
        // Every key adds the same constant, so keys that differ only in scope share a hash; equal
        // keys still hash alike.
        return _q("_root_").hashCode() + result * 31
    }

    override fun toString(): String = buildString {
        append('[')
        append(definitionType)
        append(": '")
        append(clazz.getFullName())
        append('\'')
        // The scope part is left out for koin's root scope qualifier.
        if (scopeQualifier != _q("_root_"))
            append(",scope:").append(scopeQualifier)
        append(']')
    }
}
