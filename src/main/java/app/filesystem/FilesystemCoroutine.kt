package app.filesystem

import android.net.Uri
import b3.d0_2
import b3.p0_2
import b3.s_2
import b3.t_2
import b3.u_2
import b3.w_2
import com.capacitorjs.plugins.filesystem.FilesystemPlugin
import com.getcapacitor.h0_2
import d3.n_2
import e3.v_2
import f2.f0_2
import f2.g0_2
import f2.z_2
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import s2.p_2
import s2.q_2

/**
 * Several suspend lambda bodies sharing one class; [caseId] selects the body that runs.
 */
class FilesystemCoroutine: l2.g_2, p_2<Any?, Any?, Any?> {
    /**
     * Resume state: 0 means the body has not started, and 1 means it is suspended at its single
     * suspension point. Any other value is rejected with IllegalStateException.
     */
    @JvmField var label = 0
    @JvmField var input: Any? = null
    @JvmField var target: Any? = null
    @JvmField val context: Any?
    @JvmField val caseId: Int

    constructor(target: Any?, context: Any?, completion: j2.c_2<Any?>?, caseId: Int): super(2, completion) {
        this.caseId = caseId
        this.target = target
        this.context = context
    }

    /**
     * The arguments are stored shifted: the first goes into input, the second into target and the
     * third into context. Case 4 in g relies on this mapping to read the plugin from input.
     */
    constructor(target: Any?, context: Any?, input: Any?, completion: j2.c_2<Any?>?, caseId: Int): super(2, completion) {
        this.caseId = caseId
        this.input = target
        this.target = context
        this.context = input
    }

    constructor(filePath: String, context: z_2, completion: j2.c_2<Any?>?): super(2, completion) {
        this.caseId = 1
        this.input = filePath
        this.context = context
    }

    /**
     * Each invocation builds a fresh instance through g and runs it from label 0, so the stored
     * fields of this instance are never advanced.
     */
    override fun d(p1: Any?, p2: Any?): Any?
    {
        return when(caseId)
        {
            0 -> (g(p2 as j2.c_2<*>, p1 as t_2) as FilesystemCoroutine).k(Unit)
            1 -> (g(p2 as j2.c_2<*>, p1 as e3.c_2<*>) as FilesystemCoroutine).k(Unit)
            2 -> (g(p2 as j2.c_2<*>, p1 as e3.c_2<*>) as FilesystemCoroutine).k(Unit)
            3 -> (g(p2 as j2.c_2<*>, p1 as t_2) as FilesystemCoroutine).k(Unit)
            4 -> (g(p2 as j2.c_2<*>, p1 as t_2) as FilesystemCoroutine).k(Unit)
            else -> (g(p2 as j2.c_2<*>, p1 as f0_2) as FilesystemCoroutine).k(Unit)
        }
    }

    override fun g(completion: j2.c_2<*>, value: Any?): j2.c_2<*>
    {
        return when(caseId)
        {
            0 -> FilesystemCoroutine(input as String, target as ContentRequest, context as k1.d_2, completion as j2.c_2<Any?>, 0)
            1 -> FilesystemCoroutine(input as String, context as z_2, completion as j2.c_2<Any?>).also { it.target = value }
            2 -> FilesystemCoroutine(target as e3.b_2<*>, context as y1.c_2, completion as j2.c_2<Any?>, 2).also { it.input = value }
            3 -> FilesystemCoroutine(target as e3.c_2<*>, context as f3.f_2<*>, completion as j2.c_2<Any?>, 3).also { it.input = value }
            4 -> FilesystemCoroutine(input as FilesystemPlugin, target as g0_2, context as h0_2, completion as j2.c_2<Any?>, 4)
            else -> FilesystemCoroutine(target as q_2<*, *, *, *>, context as f0_2, completion as j2.c_2<Any?>, 5).also { it.input = value }
        }
    }

    override fun k(result: Any?): Any?
    {
        when(caseId)
        {
            1 -> {
                val id: String = input as String
                val closeable: Closeable
                if (label == 0)
                {
                    l3.b_2.U(result)
                    val scope = target as e3.c_2<*>

                    val file = File(id)
                    // A missing path fails before any stream is opened, so nothing needs closing
                    // on this path.
                    if (!file.exists()) { throw f2.o_2(id, null) }

                    val stream = FileInputStream(file)
                    val reader = context as z_2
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
                        a.a_2.D(stream, reader, 8192, emitter, this)
                    } catch (e: Throwable) {
                        // On a synchronous failure the stream is closed with the cause and the
                        // exception is rethrown. Without this, the file handle would leak.
                        a.a_2.h(stream, e)
                        throw e
                    }
                    if (copied === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    closeable = stream
                }
                else
                {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    closeable = target as Closeable
                    try { l3.b_2.U(result) } catch (e: Throwable) {
                        a.a_2.h(closeable, e)
                        throw e
                    }
                }
                // A null cause marks normal completion. Both the immediate path and the resumed
                // path reach this single close.
                a.a_2.h(closeable, null)
                return Unit
            }
            0 -> {
                val scope = context as k1.d_2

                if (label == 0)
                {
                    l3.b_2.U(result)

                    try {
                        val contentUri = Uri.parse(input as String)
                        val request = target as ContentRequest
                        val callback = ContentCallback(scope, request, contentUri, 0)

                        label = 1
                        request.handler.a(request.key, request.context, request.owner, request.options, callback)
                    } catch (ignored: Exception) {
                        // Any failure in parsing the URI or starting the request is reported as
                        // false through the scope, not thrown to the caller.
                        scope.f(false)
                    }
                    // This body never returns COROUTINE_SUSPENDED. The outcome is delivered later
                    // through the callback.
                    return Unit
                }
                if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                try { l3.b_2.U(result) } catch (ignored: Exception) { scope.f(false) }
                return Unit
            }
            2 -> {
                val owner: e3.o_2
                var abort: f3.a_2? = null
                if (label == 0)
                {
                    l3.b_2.U(result)

                    val fid = input as e3.c_2<Any?>
                    val iterator = target as e3.b_2<Any?>
                    val baseContext = context as y1.c_2

                    owner = e3.o_2(baseContext, fid)
                    var res: Any? = null
                    try {
                        // input now holds the owner, so a resumed call can compare an abort's
                        // source against it.
                        input = owner
                        label = 1

                        res = iterator.j(owner, this)
                    } catch (cause: f3.a_2) {
                        abort = cause
                    }
                    if (abort == null && res === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                else
                {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    owner = input as e3.o_2
                    try { l3.b_2.U(result) } catch (cause: f3.a_2) { abort = cause }
                }
                if (abort != null)
                {
                    // only an abort raised by this collector ends the collection quietly
                    if (abort.b !== owner) throw abort
                    val parent = this.c
                    val job = parent.m(s_2.c) as p0_2?
                    if (job != null && !job.a()) throw job.i()
                }
                return Unit
            }
            3 -> {
                if (label != 0)
                {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    l3.b_2.U(result)
                    return Unit
                }
                l3.b_2.U(result)

                val scope = input as t_2
                val collector = target as e3.c_2<Any?>
                val flow = context as f3.f_2<Any?>
                val flowContext = flow.b
                // Capacity -3 is treated as -2, so both take the default-buffer branch below.
                var capacity = flow.c; if (capacity == -3) capacity = -2
                val onOverflow = flow.d
                val producerBlock = f3.e_2(flow, null, 0)
                val suspend = d3.a_2.SUSPEND

                // channel matching the flow's capacity and overflow policy
                val channel: d3.c_2<Any?>
                if (capacity != -2) {
                    if (capacity != -1) {
                        channel = if (capacity != 0) {
                            if (capacity != Int.MAX_VALUE) {
                                if (onOverflow == suspend) d3.c_2(capacity) else n_2(capacity, onOverflow)
                            } else {
                                d3.c_2(Int.MAX_VALUE)
                            }
                        } else {
                            // With zero capacity and a non-suspending overflow policy, a one-slot
                            // buffer is used instead, because dropping needs room for at least one
                            // element.
                            if (onOverflow == suspend) d3.c_2(0) else n_2(1, onOverflow)
                        }
                    } else {
                        // A capacity of -1 only accepts SUSPEND. It becomes a one-slot channel
                        // that drops the oldest element.
                        if (onOverflow != suspend) {
                            throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                        }
                        channel = n_2(1, d3.a_2.DROP_OLDEST)
                    }
                } else if (onOverflow == suspend) {
                    channel = d3.c_2(d3.f_2.b)
                } else {
                    channel = n_2(1, onOverflow)
                }

                val merged = w_2.b(scope.f(), flowContext, true)
                val dispatcher = d0_2.a
                // The default dispatcher is added only when the merged context is not already it
                // and has no element for key j2.d_2.b.
                val producerContext = if (merged !== dispatcher && merged.m(j2.d_2.b) == null) merged.c(dispatcher) else merged
                val producer = d3.o_2(producerContext, channel)
                // Started ATOMIC, so the producer runs its block even if cancelled before it
                // starts.
                producer.S(u_2.ATOMIC, producer, producerBlock)

                label = 1

                // The collector drains the producer channel. The true flag is passed through to
                // v_2.d.
                if (v_2.d(collector, producer, true, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                return Unit
            }
            4 -> {
                val call = context as h0_2
                val outcome: Any?
                if (label != 0)
                {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    l3.b_2.U(result)
                    // On resume, the boxed result is unwrapped through its b field before it is
                    // checked.
                    outcome = (result as g2.e_2<*>).b
                }
                else
                {
                    l3.b_2.U(result)

                    val controller = (input as FilesystemPlugin).getController()
                    val options = target as g0_2

                    label = 1
                    outcome = controller.d(options, this)

                    if (outcome === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }

                // Any outcome that is not a g2.d_2 is treated as an f0_2, and its converted value
                // resolves the call.
                if (outcome !is g2.d_2) l3.b_2.Q(call, a.a_2.n((outcome as f0_2).Z()), 2)

                val error: Throwable? = g2.e_2.a(outcome)
                // A failed outcome rejects the call, using the call's d field and the error.
                if (error != null) l3.b_2.P(call, a.a_2.M(call.d, error))
                return Unit
            }
            else -> {
                val previous = input as f0_2?
                if (label == 0)
                {
                    l3.b_2.U(result)

                    val info = target as q_2<Any?, Any?, Any?, Any?>
                    val currentContext = context as f0_2

                    // input is cleared before suspending, so the previous value is not kept alive
                    // by this frame during the call.
                    input = null
                    label = 1

                    if (info.c(currentContext, previous, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                else if (label == 1)
                    l3.b_2.U(result)
                else throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                return Unit
            }
        }
    }
}
