package operations

import serialization.MissingFileException
import java.io.File
import java.io.IOException

// The file at path, which must exist.
internal fun existing(path: String): File {
    val file = File(path)
    // Thrown as a MissingFileException, so callers can tell it from other I/O errors.
    if (!file.exists()) throw MissingFileException(path, null)
    return file
}

// A refused operation (a false result of the file call) fails with what was tried.
internal fun ensureDone(done: Boolean, action: String, path: String) {
    // For example, action "delete" and path "/a" give "Could not delete /a".
    if (!done) throw IOException("Could not $action $path")
}
