/*
 * Runs six suspendable bodies from one continuation class, chosen by caseId. They copy a file's
 * stream to a collector, open a content URI through a request handler, and collect a flow through
 * a predicate-based collector. The other three drain a channel flow's producer into a collector,
 * answer a plugin stat call, and apply an operation to a current and a previous StatResult. invoke
 * always builds a fresh instance through create, which copies the captured fields, and then drives
 * that instance with invokeSuspend(Unit). Each body is a small state machine on label: 0 on first
 * entry, 1 just before a call that may return COROUTINE_SUSPENDED, and any other value on resume
 * throws IllegalStateException.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.filesystem

import android.net.Uri
import callbacks.OpenCallback
import com.capacitorjs.plugins.filesystem.FilesystemPlugin
import com.getcapacitor.PluginCall
import e3.FlowCalls
import f2.StatResult
import f2.PathOptions
import f2.ChunkEncoding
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
import util.ResultUtils

/**
 * Several suspend lambda bodies sharing one class; [caseId] selects the body that runs.
 */
class FilesystemCoroutine: SuspendingLambda, Function2<Any?, Any?, Any?> {
    /**
     * Only the values 0 and 1 are accepted by every body; a resume branch that sees any other
     * value throws before touching the stored fields.
     */
    @JvmField var label = 0
    /**
     * Besides the first captured argument, this holds the value passed to invoke for cases 2, 3
     * and 5. Case 2 replaces it with its collector before suspending, and case 5 clears it before
     * its call.
     */
    @JvmField var input: Any? = null
    /**
     * Not final, because case 1 swaps the collector stored here for the open FileInputStream so
     * that the resume branch can close it.
     */
    @JvmField var target: Any? = null
    /**
     * Fixed for the life of the instance. Every case reads it but never reassigns it, unlike input
     * and target.
     */
    @JvmField val extra: Any?
    @JvmField val caseId: Int

    /**
     * Leaves input null. create uses this form for cases 2, 3 and 5 and then sets input to the
     * invoke argument.
     */
    constructor(target: Any?, extra: Any?, completion: Continuation<Any?>?, caseId: Int): super(2, completion) {
        this.caseId = caseId
        this.target = target
        this.extra = extra
    }

    /**
     * The arguments are stored shifted: the first goes into input, the second into target and the
     * third into extra. Case 4 in create relies on this mapping to read the plugin from input.
     */
    constructor(first: Any?, second: Any?, third: Any?, completion: Continuation<Any?>?, caseId: Int): super(2, completion) {
        this.caseId = caseId
        this.input = first
        this.target = second
        this.extra = third
    }

    /**
     * Only case 1 is built this way. target stays null until create sets it to the collector
     * passed to invoke.
     */
    constructor(filePath: String, encoding: ChunkEncoding, completion: Continuation<Any?>?): super(2, completion) {
        this.caseId = 1
        this.input = filePath
        this.extra = encoding
    }

    /**
     * Each invocation builds a fresh instance through create and runs it from label 0, so the stored
     * fields of this instance are never advanced.
     */
    override fun invoke(p1: Any?, p2: Any?): Any?
    {
        // p1 is the receiver and p2 the continuation. p1 is cast to the type each case expects, so
        // a mismatched receiver fails with ClassCastException before any body runs.
        return when(caseId)
        {
            0 -> (create(p2 as Continuation<*>, p1 as CoroutineScope) as FilesystemCoroutine).invokeSuspend(Unit)
            1 -> (create(p2 as Continuation<*>, p1 as FlowCollector<*>) as FilesystemCoroutine).invokeSuspend(Unit)
            2 -> (create(p2 as Continuation<*>, p1 as FlowCollector<*>) as FilesystemCoroutine).invokeSuspend(Unit)
            3 -> (create(p2 as Continuation<*>, p1 as CoroutineScope) as FilesystemCoroutine).invokeSuspend(Unit)
            4 -> (create(p2 as Continuation<*>, p1 as CoroutineScope) as FilesystemCoroutine).invokeSuspend(Unit)
            else -> (create(p2 as Continuation<*>, p1 as StatResult) as FilesystemCoroutine).invokeSuspend(Unit)
        }
    }

    override fun create(completion: Continuation<*>, value: Any?): Continuation<*>
    {
        // The new instance keeps this instance's caseId. Cases 0 and 4 discard value, case 1
        // stores it in target, and cases 2, 3 and 5 store it in input, where their bodies read it.
        return when(caseId)
        {
            0 -> FilesystemCoroutine(input as String, target as ContentRequest, extra as OpenCallback, completion as Continuation<Any?>, 0)
            1 -> FilesystemCoroutine(input as String, extra as ChunkEncoding, completion as Continuation<Any?>).also { it.target = value }
            2 -> FilesystemCoroutine(target as Flow<*>, extra as suspend (Any?) -> Boolean, completion as Continuation<Any?>, 2).also { it.input = value }
            3 -> FilesystemCoroutine(target as FlowCollector<*>, extra as ChannelFlow<*>, completion as Continuation<Any?>, 3).also { it.input = value }
            4 -> FilesystemCoroutine(input as FilesystemPlugin, target as PathOptions, extra as PluginCall, completion as Continuation<Any?>, 4)
            else -> FilesystemCoroutine(target as Function3<*, *, *, *>, extra as StatResult, completion as Continuation<Any?>, 5).also { it.input = value }
        }
    }

    override fun invokeSuspend(result: Any?): Any?
    {
        when(caseId)
        {
            1 -> {
                val path: String = input as String
                val closeable: Closeable
                if (label == 0)
                {
                    // A failure delivered in result is rethrown before the file is checked or
                    // opened.
                    ResultUtils.throwOnFailure(result)
                    val collector = target as FlowCollector<*>

                    val file = File(path)
                    // A missing path throws before any stream exists, so nothing has to be closed
                    // on this path.
                    if (!file.exists()) { throw MissingFileException(path, null) }

                    val stream = FileInputStream(file)
                    val encoding = extra as ChunkEncoding
                    // the stream is closed once reading has finished or failed, not while suspended
                    val copied = try {
                        val emitter = d2.ChunkEmitter(collector, null, 1)
                        // From here on, target refers to the stream rather than the collector, and
                        // the resume branch reads it back as a Closeable.
                        target = stream
                        // label is set before the call that may suspend, so the next entry into invokeSuspend
                        // takes the resume branch instead of reopening the file.
                        label = 1
                        ResourceUtils.copyChunks(stream, encoding, 8192, emitter, this)
                    } catch (e: Throwable) {
                        ResourceUtils.closeFinally(stream, e)
                        throw e
                    }
                    // When suspended, the stream stays open and is closed later by the resume
                    // branch.
                    if (copied === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    closeable = stream
                }
                else
                {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    // The stream stored before suspending. If resuming with a failure, it is
                    // closed with that failure as the cause and the failure is rethrown.
                    closeable = target as Closeable
                    try { ResultUtils.throwOnFailure(result) } catch (e: Throwable) {
                        ResourceUtils.closeFinally(closeable, e)
                        throw e
                    }
                }
                // Reached both when copying completes without suspending and after a successful
                // resume. A null cause closes the stream normally.
                ResourceUtils.closeFinally(closeable, null)
                return Unit
            }
            0 -> {
                val openCallback = extra as OpenCallback

                if (label == 0)
                {
                    ResultUtils.throwOnFailure(result)

                    try {
                        val contentUri = Uri.parse(input as String)
                        val request = target as ContentRequest
                        val callback = ContentCallback(openCallback, request, contentUri, 0)

                        label = 1
                        // The value returned by bind is ignored, and the body returns Unit right
                        // after starting the request. The label 1 branch only runs if this
                        // continuation is resumed later.
                        request.handler.bind(request.key, request.context, request.owner, request.options, callback)
                    } catch (ignored: Exception) {
                        // Any failure in parsing the URI or starting the request is reported as
                        // false through the callback, not thrown to the caller.
                        openCallback.onResult(false)
                    }
                    return Unit
                }
                if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                // A failed resume is also reported as false. Only Exception subclasses are caught,
                // so other Throwables still propagate.
                try { ResultUtils.throwOnFailure(result) } catch (ignored: Exception) { openCallback.onResult(false) }
                return Unit
            }
            2 -> {
                val owner: e3.CollectWhileCollector
                var abort: f3.AbortFlowException? = null
                if (label == 0)
                {
                    ResultUtils.throwOnFailure(result)

                    val downstream = input as FlowCollector<Any?>
                    val flow = target as Flow<Any?>
                    val predicate = extra as suspend (Any?) -> Boolean

                    // Stored in input before collecting, so that a resumed run can compare a
                    // caught abort against this same instance.
                    owner = e3.CollectWhileCollector(predicate, downstream)
                    var res: Any? = null
                    try {
                        input = owner
                        label = 1

                        // An AbortFlowException thrown while collecting is caught here, while any
                        // other exception propagates to the caller.
                        res = FlowCalls.collect(flow, owner, this)
                    } catch (cause: f3.AbortFlowException) {
                        abort = cause
                    }
                    // Suspends only when no abort was caught. A synchronous abort falls through to
                    // the ownership check below.
                    if (abort == null && res === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                else
                {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    owner = input as e3.CollectWhileCollector
                    try { ResultUtils.throwOnFailure(result) } catch (cause: f3.AbortFlowException) { abort = cause }
                }
                if (abort != null)
                {
                    // only an abort raised by this collector ends the collection quietly
                    if (abort.owner !== owner) throw abort
                    // Even for this collector's own abort, cancellation of the coroutine is still
                    // rethrown here rather than swallowed.
                    context.ensureActive()
                }
                return Unit
            }
            3 -> {
                if (label != 0)
                {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    ResultUtils.throwOnFailure(result)
                    return Unit
                }
                ResultUtils.throwOnFailure(result)

                // The scope is the receiver that create stored in input. The producer is launched
                // in it.
                val scope = input as CoroutineScope
                val collector = target as FlowCollector<Any?>
                val flow = extra as ChannelFlow<Any?>
                // The producer, over a channel matching the flow's capacity and overflow policy.
                // Started ATOMIC, so the producer runs its block even if cancelled before it
                // starts.
                val producer = flow.produceImpl(scope)

                // Set before emitAll so that a later resume takes the label 1 branch, which only
                // checks the result.
                label = 1

                // The collector drains the producer channel. The true flag is passed through to
                // FlowCalls.emitAll.
                if (FlowCalls.emitAll(collector, producer, true, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                return Unit
            }
            4 -> {
                val call = extra as PluginCall
                val outcome: Any?
                if (label != 0)
                {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    ResultUtils.throwOnFailure(result)
                    // On resume, the boxed result is unwrapped before it is
                    // checked.
                    outcome = Outcome.unbox(result)
                }
                else
                {
                    ResultUtils.throwOnFailure(result)

                    val controller = (input as FilesystemPlugin).getController()
                    val options = target as PathOptions

                    label = 1
                    // Returns either COROUTINE_SUSPENDED or the outcome. When not suspended, that
                    // value is used directly without unboxing.
                    outcome = controller.stat(options, this)

                    if (outcome === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }

                // Any outcome that is not a failure is treated as a StatResult, and its converted value
                // resolves the call.
                if (!Outcome.isFailure(outcome)) call.resolve(FilesystemPlugin.toJson((outcome as StatResult).toData()))

                val error: Throwable? = Outcome.exceptionOrNull(outcome)
                // A failed outcome rejects the call, using the call's methodName and the error.
                if (error != null) call.reject(FilesystemPlugin.failureMessage(call.methodName, error))
                return Unit
            }
            else -> {
                // Read before the label check, so the previous value is captured here before input
                // is cleared below.
                val previous = input as StatResult?
                if (label == 0)
                {
                    ResultUtils.throwOnFailure(result)

                    val operation = target as Function3<Any?, Any?, Any?, Any?>
                    val current = extra as StatResult

                    // Cleared before the call, so the instance no longer references the previous
                    // StatResult while suspended.
                    input = null
                    label = 1

                    // The operation receives current, previous and this continuation in that
                    // order. When it does not suspend, the body completes with Unit.
                    if (operation.invoke(current, previous, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                else if (label == 1)
                    // On resume, only a failure in result matters; a successful value is
                    // discarded.
                    ResultUtils.throwOnFailure(result)
                else throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                return Unit
            }
        }
    }
}
