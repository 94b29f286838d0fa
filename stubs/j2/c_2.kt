// Stand-in under an obfuscated name for kotlin.coroutines.Continuation.
package j2

typealias c_2<T> = kotlin.coroutines.Continuation<T>
