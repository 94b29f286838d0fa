package model

/**
 * The plugins the project holds, by plugin name; aliases are other names a plugin answers to (its
 * class's simple name where that differs).
 */
enum class AliasedName(val aliases: List<String>?) {
    Filesystem(listOf("FilesystemPlugin")),
    /**
     * Null, not an empty list: this plugin answers to no other name.
     */
    SystemBars(null),
}
