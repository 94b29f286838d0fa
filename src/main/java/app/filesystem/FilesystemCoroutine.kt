@file:OptIn(InternalCoroutinesApi::class)

package app.filesystem

import android.net.Uri
import callbacks.OpenCallback
import com.capacitorjs.plugins.filesystem.FilesystemPlugin
import com.getcapacitor.h0_2
import e3.v_2
import f2.f0_2
import f2.g0_2
import f2.z_2
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlow
import lambdas.SuspendingLambda
import results.Outcome
import serialization.MissingFileException
import streams.ResourceUtils
import util.ReflectionUtils

/**
 * Several suspend lambda bodies sharing one class; [caseId] selects the body that runs.
 */
class FilesystemCoroutine: SuspendingLambda, Function2<Any?, Any?, Any?> {
    /**
     * Resume state: 0 means the body has not started, and 1 means it is suspended at its single
     * suspension point. Any other value is rejected with IllegalStateException.
     */
    @JvmField var label = 0
    @JvmField var input: Any? = null
    @JvmField var target: Any? = null
    @JvmField val extra: Any?
    @JvmField val caseId: Int

    constructor(target: Any?, context: Any?, completion: Continuation<Any?>?, caseId: Int): super(2, completion) {
        this.caseId = caseId
        this.target = target
        this.extra = context
    }

    /**
     * The arguments are stored shifted: the first goes into input, the second into target and the
     * third into context. Case 4 in g relies on this mapping to read the plugin from input.
     */
    constructor(target: Any?, context: Any?, input: Any?, completion: Continuation<Any?>?, caseId: Int): super(2, completion) {
        this.caseId = caseId
        this.input = target
        this.target = context
        this.extra = input
    }

    constructor(filePath: String, context: z_2, completion: Continuation<Any?>?): super(2, completion) {
        this.caseId = 1
        this.input = filePath
        this.extra = context
    }

    /**
     * Each invocation builds a fresh instance through g and runs it from label 0, so the stored
     * fields of this instance are never advanced.
     */
    override fun invoke(p1: Any?, p2: Any?): Any?
    {
        return when(caseId)
        {
            0 -> (create(p2 as Continuation<*>, p1 as CoroutineScope) as FilesystemCoroutine).invokeSuspend(Unit)
            1 -> (create(p2 as Continuation<*>, p1 as FlowCollector<*>) as FilesystemCoroutine).invokeSuspend(Unit)
            2 -> (create(p2 as Continuation<*>, p1 as FlowCollector<*>) as FilesystemCoroutine).invokeSuspend(Unit)
            3 -> (create(p2 as Continuation<*>, p1 as CoroutineScope) as FilesystemCoroutine).invokeSuspend(Unit)
            4 -> (create(p2 as Continuation<*>, p1 as CoroutineScope) as FilesystemCoroutine).invokeSuspend(Unit)
            else -> (create(p2 as Continuation<*>, p1 as f0_2) as FilesystemCoroutine).invokeSuspend(Unit)
        }
    }

    override fun create(completion: Continuation<*>, value: Any?): Continuation<*>
    {
        return when(caseId)
        {
            0 -> FilesystemCoroutine(input as String, target as ContentRequest, extra as OpenCallback, completion as Continuation<Any?>, 0)
            1 -> FilesystemCoroutine(input as String, extra as z_2, completion as Continuation<Any?>).also { it.target = value }
            2 -> FilesystemCoroutine(target as Flow<*>, extra as suspend (Any?) -> Boolean, completion as Continuation<Any?>, 2).also { it.input = value }
            3 -> FilesystemCoroutine(target as FlowCollector<*>, extra as ChannelFlow<*>, completion as Continuation<Any?>, 3).also { it.input = value }
            4 -> FilesystemCoroutine(input as FilesystemPlugin, target as g0_2, extra as h0_2, completion as Continuation<Any?>, 4)
            else -> FilesystemCoroutine(target as Function3<*, *, *, *>, extra as f0_2, completion as Continuation<Any?>, 5).also { it.input = value }
        }
    }

    override fun invokeSuspend(result: Any?): Any?
    {
        when(caseId)
        {
            1 -> {
                val id: String = input as String
                val closeable: Closeable
                if (label == 0)
                {
                    ReflectionUtils.throwOnFailure(result)
                    val scope = target as FlowCollector<*>

                    val file = File(id)
                    // A missing path fails before any stream is opened, so nothing needs closing
                    // on this path.
                    if (!file.exists()) { throw MissingFileException(id, null) }

                    val stream = FileInputStream(file)
                    val reader = extra as z_2
                    // the stream is closed once reading has finished or failed, not while suspended
                    val copied = try {
                        val emitter = d2.g_2(scope, null, 1)
                        // target is reused to hold the open stream. If the copy suspends, the
                        // resumed call finds the stream there (see the else branch) and closes it.
                        target = stream
                        // label is set before the call that may suspend, so the next entry into k
                        // takes the resume branch instead of reopening the file.
                        label = 1
                        // Copies in 8192-byte chunks into the emitter built over the collecting
                        // scope.
                        ResourceUtils.D(stream, reader, 8192, emitter, this)
                    } catch (e: Throwable) {
                        // On a synchronous failure the stream is closed with the cause and the
                        // exception is rethrown. Without this, the file handle would leak.
                        ResourceUtils.closeFinally(stream, e)
                        throw e
                    }
                    if (copied === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    closeable = stream
                }
                else
                {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    closeable = target as Closeable
                    try { ReflectionUtils.throwOnFailure(result) } catch (e: Throwable) {
                        ResourceUtils.closeFinally(closeable, e)
                        throw e
                    }
                }
                // A null cause marks normal completion. Both the immediate path and the resumed
                // path reach this single close.
                ResourceUtils.closeFinally(closeable, null)
                return Unit
            }
            0 -> {
                val scope = extra as OpenCallback

                if (label == 0)
                {
                    ReflectionUtils.throwOnFailure(result)

                    try {
                        val contentUri = Uri.parse(input as String)
                        val request = target as ContentRequest
                        val callback = ContentCallback(scope, request, contentUri, 0)

                        label = 1
                        request.handler.a(request.key, request.context, request.owner, request.options, callback)
                    } catch (ignored: Exception) {
                        // Any failure in parsing the URI or starting the request is reported as
                        // false through the scope, not thrown to the caller.
                        scope.onResult(false)
                    }
                    // This body never returns COROUTINE_SUSPENDED. The outcome is delivered later
                    // through the callback.
                    return Unit
                }
                if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                try { ReflectionUtils.throwOnFailure(result) } catch (ignored: Exception) { scope.onResult(false) }
                return Unit
            }
            2 -> {
                val owner: e3.o_2
                var abort: f3.a_2? = null
                if (label == 0)
                {
                    ReflectionUtils.throwOnFailure(result)

                    val fid = input as FlowCollector<Any?>
                    val iterator = target as Flow<Any?>
                    val baseContext = extra as suspend (Any?) -> Boolean

                    owner = e3.o_2(baseContext, fid)
                    var res: Any? = null
                    try {
                        // input now holds the owner, so a resumed call can compare an abort's
                        // source against it.
                        input = owner
                        label = 1

                        res = v_2.j(iterator, owner, this)
                    } catch (cause: f3.a_2) {
                        abort = cause
                    }
                    if (abort == null && res === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                else
                {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    owner = input as e3.o_2
                    try { ReflectionUtils.throwOnFailure(result) } catch (cause: f3.a_2) { abort = cause }
                }
                if (abort != null)
                {
                    // only an abort raised by this collector ends the collection quietly
                    if (abort.b !== owner) throw abort
                    context.ensureActive()
                }
                return Unit
            }
            3 -> {
                if (label != 0)
                {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    ReflectionUtils.throwOnFailure(result)
                    return Unit
                }
                ReflectionUtils.throwOnFailure(result)

                val scope = input as CoroutineScope
                val collector = target as FlowCollector<Any?>
                val flow = extra as ChannelFlow<Any?>
                // The producer, over a channel matching the flow's capacity and overflow policy.
                // Started ATOMIC, so the producer runs its block even if cancelled before it
                // starts.
                val producer = flow.produceImpl(scope)

                label = 1

                // The collector drains the producer channel. The true flag is passed through to
                // v_2.d.
                if (v_2.d(collector, producer, true, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                return Unit
            }
            4 -> {
                val call = extra as h0_2
                val outcome: Any?
                if (label != 0)
                {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    ReflectionUtils.throwOnFailure(result)
                    // On resume, the boxed result is unwrapped through its b field before it is
                    // checked.
                    outcome = Outcome.unbox(result)
                }
                else
                {
                    ReflectionUtils.throwOnFailure(result)

                    val controller = (input as FilesystemPlugin).getController()
                    val options = target as g0_2

                    label = 1
                    outcome = controller.d(options, this)

                    if (outcome === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }

                // Any outcome that is not a failure is treated as an f0_2, and its converted value
                // resolves the call.
                if (!Outcome.isFailure(outcome)) call.resolve(FilesystemPlugin.n((outcome as f0_2).Z()))

                val error: Throwable? = Outcome.exceptionOrNull(outcome)
                // A failed outcome rejects the call, using the call's d field and the error.
                if (error != null) call.reject(FilesystemPlugin.M(call.d, error))
                return Unit
            }
            else -> {
                val previous = input as f0_2?
                if (label == 0)
                {
                    ReflectionUtils.throwOnFailure(result)

                    val info = target as Function3<Any?, Any?, Any?, Any?>
                    val currentContext = extra as f0_2

                    // input is cleared before suspending, so the previous value is not kept alive
                    // by this frame during the call.
                    input = null
                    label = 1

                    if (info.invoke(currentContext, previous, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                else if (label == 1)
                    ReflectionUtils.throwOnFailure(result)
                else throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                return Unit
            }
        }
    }
}
