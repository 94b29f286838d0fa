// Stand-in under an obfuscated name for kotlinx.coroutines.CoroutineScope.
package b3

typealias t_2 = kotlinx.coroutines.CoroutineScope
