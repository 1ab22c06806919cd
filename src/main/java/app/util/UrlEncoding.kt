/*
 * URL_ALPHABET holds ASCII letters and digits, URL_PROTOCOL_PART the delimiter and mark
 * characters.
 */
package app.util

// Byte sets and escape of ktor's URL encoding (private in ktor-http).
object UrlEncoding {
    val URL_ALPHABET: Set<Byte> = (('a'..'z') + ('A'..'Z') + ('0'..'9')).map { it.code.toByte() }.toSet()
    val URL_PROTOCOL_PART: Set<Byte> = ":/?#[]@!$&'()*,;=-._~+".map { it.code.toByte() }.toSet()

    /**
     * Masking with 0xff makes negative bytes positive: -1 becomes 255, giving %FF.
     */
    fun percentEncode(b: Byte): String = "%%%02X".format(b.toInt() and 0xff)
}
