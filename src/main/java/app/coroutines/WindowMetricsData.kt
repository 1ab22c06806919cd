/*
 * Pairs window bounds with window insets as a value type whose toString prints both fields.
 */
package app.coroutines

import androidx.core.view.WindowInsetsCompat
import geometry.WindowBounds

data class WindowMetricsData(
    val bounds: WindowBounds,
    val windowInsetsCompat: WindowInsetsCompat,
) {
    override fun toString(): String =
        "WindowMetrics( bounds=$bounds, windowInsetsCompat=$windowInsetsCompat)"
}
