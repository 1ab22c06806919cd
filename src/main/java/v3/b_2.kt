package v3

// Byte sets and escape of ktor's URL encoding (private in ktor-http).
object b_2 {
    val a: Set<Byte> = (('a'..'z') + ('A'..'Z') + ('0'..'9')).map { it.code.toByte() }.toSet()
    val c: Set<Byte> = ":/?#[]@!$&'()*,;=-._~+".map { it.code.toByte() }.toSet()

    fun g(b: Byte): String = "%%%02X".format(b.toInt() and 0xff)
}
