package app.util

import app.location3.AccuracySerializer
import io.ktor.util.Attributes

/**
 * Supplier whose value is picked by [kind]: 5 a concurrent attribute map for installed plugins,
 * 10 the serializer of [app.location3.Accuracy].
 */
class SupplierFunction(private val kind: Int) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        5 -> Attributes(true)
        else -> AccuracySerializer
    }
}
