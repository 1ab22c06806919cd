/*
 * Bounds(0, 0, 1080, 1920) prints as Bounds { [0,0,1080,1920] }.
 */
package geometry

/** A window's bounds in pixels. */
data class WindowBounds(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    override fun toString() = "Bounds { [$left,$top,$right,$bottom] }"
}
