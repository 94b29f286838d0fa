// Stand-ins under obfuscated names for Kotlin's function types of two and three arguments.
package s2

typealias p_2<P1, P2, R> = kotlin.jvm.functions.Function2<P1, P2, R>

typealias q_2<P1, P2, P3, R> = kotlin.jvm.functions.Function3<P1, P2, P3, R>
