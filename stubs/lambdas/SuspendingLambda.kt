// Stand-in under an obfuscated name for Kotlin's internal SuspendLambda, which code outside the
// standard library can't extend: a suspend lambda that kotlinx.coroutines starts through
// invoke(receiver, completion), and that resumes its completion once its body has finished.
package lambdas

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import util.ResultUtils

abstract class SuspendingLambda(
    @JvmField val arity: Int,
    private val completion: Continuation<Any?>?,
) : Continuation<Any?>, Function2<Any?, Any?, Any?> {
    override val context: CoroutineContext
        get() = completion!!.context

    /** A fresh instance bound to [completion], holding [value] as its receiver. */
    abstract fun create(completion: Continuation<*>, value: Any?): Continuation<*>

    /** Runs the body; [result] is the resumed value, or a failure marker to rethrow. */
    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val error = result.exceptionOrNull()
        val outcome =
            try {
                val value = invokeSuspend(if (error != null) ResultUtils.createFailure(error) else result.getOrNull())
                if (value === COROUTINE_SUSPENDED) return
                Result.success(value)
            } catch (e: Throwable) {
                Result.failure(e)
            }
        // Calls completion directly, where Kotlin's SuspendLambda resumes the chain in a loop.
        completion!!.resumeWith(outcome)
    }
}
