// Stand-ins under obfuscated names for kotlinx.coroutines' Flow and FlowCollector.
package e3

typealias b_2<T> = kotlinx.coroutines.flow.Flow<T>

typealias c_2<T> = kotlinx.coroutines.flow.FlowCollector<T>
