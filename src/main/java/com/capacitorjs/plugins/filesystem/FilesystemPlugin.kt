package com.capacitorjs.plugins.filesystem

import app.filesystem.FilesystemCoroutine
import androidx.lifecycle.CapacitorHelper
import com.getcapacitor.PluginCall
import f2.PathOptions
import f2.ChunkEncoding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The filesystem plugin. Its host (the bridge) hands it the calls from the web page; each method
 * reads its options from the call, runs in scope and resolves or rejects the call.
 */
class FilesystemPlugin(
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
) {
    /**
     * Each plugin builds its own helper, of kind 0.
     */
    private val controller = FilesystemController(CapacitorHelper(0))

    fun getController(): FilesystemController = controller

    // Resolves with the type, size, mtime and uri of the file at the call's "path".
    fun stat(call: PluginCall): Job =
        scope.launch(block = FilesystemCoroutine(this, PathOptions(call.getString("path")), call, null, 4) as suspend CoroutineScope.() -> Unit)

    // Resolves once per 8192-byte chunk of the file at "path", with {"data": chunk} in the call's
    // "encoding" (base64 without one); a failure rejects the call.
    fun readFileInChunks(call: PluginCall): Job =
        scope.launch {
            // Building the reader checks the encoding before any IO, so an unknown encoding
            // rejects without opening the file.
            val read = try { FilesystemCoroutine(call.getString("path"), ChunkEncoding(call.getString("encoding")), null) }
                catch (e: IllegalArgumentException) { return@launch call.reject(failureMessage(call.methodName, e)) } // an unknown encoding
            // The read runs on IO through flowOn, while resolve runs on scope's dispatcher. catch
            // sits before collect, so it catches read failures, but not an exception thrown by
            // resolve.
            flow(read as suspend FlowCollector<Any?>.() -> Unit)
                .flowOn(Dispatchers.IO)
                .catch { call.reject(failureMessage(call.methodName, it)) }
                .collect { call.resolve(JSONObject().put("data", it)) }
        }

    companion object {
        // The payload that resolves a call.
        @JvmStatic
        fun toJson(data: Map<String, Any?>): JSONObject = JSONObject(data)

        // The rejection of a call of method.
        @JvmStatic
        fun failureMessage(method: String, error: Throwable): String = "$method failed: ${error.message}"
    }
}
