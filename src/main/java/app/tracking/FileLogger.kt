/*
 * Writes log lines to a file opened in append mode, so its earlier content is kept.
 */
package app.tracking

import java.io.File
import java.io.FileWriter

/** The app's logger: appends each message as a line to [file]; writes are buffered until [flush]. */
class FileLogger(file: File) {
    private val out = FileWriter(file, true).buffered()

    fun log(message: String) = out.write("$message\n")

    fun flush() = out.flush()
}
