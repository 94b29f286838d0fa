// Stand-in for kotlinx.coroutines' internal collect-while collector: hands
// each value on while the predicate holds, then aborts the collection with itself as owner.
package e3

import kotlinx.coroutines.flow.FlowCollector

class CollectWhileCollector(
    private val predicate: suspend (Any?) -> Boolean,
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (!predicate(value)) throw f3.AbortFlowException(this)
        downstream.emit(value)
    }
}
