package app.di

import kotlin.reflect.KClass

class BeanDefinitionKey(
    val scopeQualifier: i6.a_2,
    val clazz: KClass<*>,
    val factory: Function2<Any, Any, Any>,
    val definitionType: c6.b_2,
) {

    /**
     * Equality uses only clazz and scopeQualifier; factory and definitionType are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            other as BeanDefinitionKey
            if (clazz != other.clazz) return false

            if (scopeQualifier != other.scopeQualifier) return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Hashing clazz alone stays consistent with equals, because equal keys always share clazz.
        val result: Int = clazz.hashCode()
        return -1466499394 + result * 31
    }

    override fun toString(): String = buildString {
        append('[')
        append(definitionType)
        append(": '")
        append(m6.a_2.a(clazz))
        append('\'')
        // The scope part is left out for the j6.a_2.c qualifier.
        if (scopeQualifier != j6.a_2.c)
            append(",scope:").append(scopeQualifier)
        append(']')
    }
}
