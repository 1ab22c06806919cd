package c4

import app.location3.AccuracySerializer
import io.ktor.util.Attributes

/**
 * Supplier whose value is picked by [kind]: 5 a concurrent attribute map for installed plugins,
 * 10 the serializer of [app.location3.Accuracy].
 */
class b_2(private val kind: Int) : () -> Any? {

    fun a(): Any? = when (kind) {
        5 -> Attributes(true)
        else -> AccuracySerializer
    }

    override fun invoke(): Any? = a()
}
