/*
 * Kind 5 returns a new attribute map on every call; any other kind, not only 10, returns the same
 * serializer object.
 */
package app.util

import app.tracking.AccuracySerializer
import io.ktor.util.Attributes

/**
 * Supplier whose value is picked by [kind]: 5 a concurrent attribute map for installed plugins,
 * 10 the serializer of [app.tracking.Accuracy].
 */
class SupplierFunction(private val kind: Int) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        5 -> Attributes(true)
        else -> AccuracySerializer
    }
}
