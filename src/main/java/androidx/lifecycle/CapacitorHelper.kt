/*
 * Bundles several unrelated helpers behind one class that also serves as a profile installer
 * callback, a menu presenter callback and a scroll feedback handler. Its suspend methods build a
 * task object and run it on the IO dispatcher, handing the task's Result back to the suspended
 * caller. Two synchronized methods share a reference-counted broadcast receiver stored in
 * BrowserEvents, so each registerEventReceiver call should be matched by one
 * unregisterEventReceiver call. The companion object holds a static config that gates every one of
 * its logging helpers. It also offers plugin lookup by normalized name or alias, cache file
 * creation and an emoji-aware deleteSurroundingText driven by an input connection.
 */
package androidx.lifecycle

import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import browser.BrowserEventReceiver
import events.BrowserEvents
import com.getcapacitor.CapConfig
import common.Component
import android.view.inputmethod.InputConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.MenuBuilder
import model.AliasedName
import model.ContentOptions
import model.EntryOptions
import kotlinx.serialization.DeserializationStrategy
import model.TaskOptions
import operations.ControllerTask
import operations.InputTask
import operations.OptionsTask
import operations.PairTask
import operations.SingleInputTask
import profile.ProfileCallback
import scroll.ScrollFeedbackHandler
import app.filesystem.BrowserCoroutine
import androidx.emoji2.text.EmojiSpan
import java.io.File
import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Its menu and scroll callback overrides do nothing; only the two profile installer callbacks
 * produce output.
 */
class CapacitorHelper(
    // Instances of kind 6 ignore the profile installer callbacks.
    @JvmField val kind: Int,
) : ProfileCallback,
    Component,
    MenuPresenter.Callback,
    ScrollFeedbackHandler {

    private fun ignore() {}

    private fun ignoreResult(code: Int, data: Any?) {}

    suspend fun runTargetTask(
        input: String,
        options: DeserializationStrategy<*>,
    ): Result<Any?> {
        val task = BrowserCoroutine(input, options, null)
        // The cast lets the task serve as a suspend block with a CoroutineScope receiver, so
        // withContext can run it on the IO dispatcher while the caller suspends until the block
        // finishes.
        return withContext(Dispatchers.IO, task as suspend CoroutineScope.() -> Result<Any?>)
    }

    @Synchronized
    fun registerEventReceiver(context: Context) {
        // The count rises on every call, even when the receiver already exists, so the receiver
        // stays registered until the same number of unregister calls has been made.
        BrowserEvents.listenerCount++
        if (BrowserEvents.receiver != null) return
        // Registering on the application context keeps the receiver independent of the lifetime of
        // the passed context, and unregisterEventReceiver removes it through the same application
        // context.
        val applicationContext = context.applicationContext
        BrowserEvents.receiver = BrowserEventReceiver()
        val filter = IntentFilter("com.outsystems.plugins.inappbrowser.osinappbrowserlib.ACTION_IAB_EVENT")
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app, and
        // ContextCompat applies the flag on the API levels that support it.
        ContextCompat.registerReceiver(
            applicationContext,
            BrowserEvents.receiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    suspend fun runAlternateControllerTask(
        first: String,
        second: String,
    ): Result<Any?> {
        // Passes this helper to the task with 1 as the last argument, where runControllerTask
        // passes 0.
        val task = ControllerTask(first, second, this, null, 1)
        return withContext(Dispatchers.IO, task)
    }

    suspend fun runContentTask(
        input: String,
        options: ContentOptions,
    ): Result<Any?> {
        // Uses the ControllerTask constructor that takes ContentOptions in place of a second
        // string.
        val task = ControllerTask(input, this, options, null)
        return withContext(Dispatchers.IO, task)
    }

    @Synchronized
    fun unregisterEventReceiver(context: Context) {
        // The count never goes below zero. Example: with a count of 2 it drops to 1 and the
        // receiver stays; with 1 it drops to 0 and the receiver is removed.
        var count = BrowserEvents.listenerCount
        if (count > 0) {
            count--
            BrowserEvents.listenerCount = count
        }
        // Checked after the decrement, so a call made while the count is already zero still
        // removes any receiver that is set.
        if (BrowserEvents.listenerCount == 0) {
            val receiver = BrowserEvents.receiver
            if (receiver != null) {
                try {
                    context.applicationContext.unregisterReceiver(receiver)
                } catch (e: Exception) {
                    // Failures while unregistering are ignored.
                }
                // Cleared even when unregistering threw, so the next registerEventReceiver creates
                // and registers a new receiver.
                BrowserEvents.receiver = null
            }
        }
    }

    override fun onCloseMenu(
        menu: MenuBuilder,
        allClosing: Boolean,
    ) {}

    suspend fun runPairTask(
        first: String,
        second: String,
    ): Result<Any?> {
        // runAlternatePairTask differs only by passing 1 here instead of 0.
        val task = PairTask(first, second, null, 0)
        return withContext(Dispatchers.IO, task)
    }

    suspend fun runAlternatePairTask(
        first: String,
        second: String,
    ): Result<Any?> {
        val task = PairTask(first, second, null, 1)
        return withContext(Dispatchers.IO, task)
    }

    suspend fun runOptionsTask(
        input: String,
        options: TaskOptions,
    ): Result<Any?> {
        // runAlternateOptionsTask differs only by passing 1 here instead of 0.
        val task = OptionsTask(input, options, null, 0)
        return withContext(Dispatchers.IO, task)
    }

    suspend fun runAlternateOptionsTask(
        input: String,
        options: TaskOptions,
    ): Result<Any?> {
        val task = OptionsTask(input, options, null, 1)
        return withContext(Dispatchers.IO, task)
    }

    /**
     * Returning false reports that the submenu was not handled here.
     */
    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean = false

    /**
     * Every diagnostic produces the same debug line, since this callback receives no code to tell
     * them apart.
     */
    override fun onDiagnostic() {
        if (kind != 6) {
            Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
        }
    }

    suspend fun runEntryTask(
        input: String,
        options: EntryOptions,
    ): Result<Any?> {
        // Passes 2 as the last argument.
        val task = EntryTask(input, options, null, 2)
        return withContext(Dispatchers.IO, task)
    }

    // Named for Java, which calls it from the filesystem plugin's controller.
    @JvmName("runSingleInputTask")
    suspend fun runSingleInputTask(input: String): Result<Any?> {
        val task = SingleInputTask(input, null)
        return withContext(Dispatchers.IO, task)
    }

    /**
     * Scroll feedback callbacks are accepted and ignored.
     */
    override fun onScrollLimit(
        inputDeviceId: Int,
        source: Int,
        axis: Int,
        isStart: Boolean,
    ) {}

    override fun onScrollProgress(
        inputDeviceId: Int,
        source: Int,
        axis: Int,
        deltaInPixels: Int,
    ) {}

    /**
     * Each known installer result code is mapped to its name; any code not listed, such as 0 or 9,
     * yields an empty message.
     */
    override fun onResult(code: Int, exception: Any?) {
        if (kind != 6) {
            val message = when (code) {
                1 -> "RESULT_INSTALL_SUCCESS"
                6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
                11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
                5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                8 -> "RESULT_PARSE_EXCEPTION"
                7 -> "RESULT_IO_EXCEPTION"
                4 -> "RESULT_NOT_WRITABLE"
                3 -> "RESULT_UNSUPPORTED_ART_VERSION"
                2 -> "RESULT_ALREADY_INSTALLED"
                10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                else -> ""
            }
            // Codes 6, 7 and 8 are logged as errors together with the passed exception, cast to
            // Throwable; every other code is logged at debug level.
            if (code == 6 || code == 7 || code == 8) {
                Log.e("ProfileInstaller", message, exception as Throwable?)
            } else {
                Log.d("ProfileInstaller", message)
            }
        }
    }

    suspend fun runAlternateInputTask(input: String): Result<Any?> {
        // runInputTask makes the same call with 0 as the last argument.
        val task = InputTask(input, null, 1)
        return withContext(Dispatchers.IO, task)
    }

    /**
     * The GET_SIGNATURES flag asks the package manager to fill in signatures, and the call throws
     * NameNotFoundException when the package is not installed.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(
        manager: PackageManager,
        packageName: String,
    ): Array<Signature>? = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures

    /**
     * Rejects every sequence.
     */
    fun accepts(sequence: CharSequence): Boolean = false

    suspend fun runInputTask(input: String): Result<Any?> {
        val task = InputTask(input, null, 0)
        return withContext(Dispatchers.IO, task)
    }

    suspend fun runControllerTask(
        first: String,
        second: String,
    ): Result<Any?> {
        val task = ControllerTask(first, second, this, null, 0)
        return withContext(Dispatchers.IO, task)
    }

    companion object {
        /**
         * When set, its isLoggingEnabled flag decides whether the logging helpers below write
         * anything.
         */
        @JvmField
        var bridge: CapConfig? = null

        @JvmField
        var sharedInstance: CapacitorHelper? = null

        @JvmField
        var defaultInstance: CapacitorHelper? = null

        @JvmStatic
        fun debug(tag: String, message: String) {
            if (!isLoggable()) return
            Log.d(tag, message)
        }

        @JvmStatic
        fun isLoggable(): Boolean {
            // With no config set, logging stays on.
            val config = bridge
            return config == null || config.isLoggingEnabled
        }

        @JvmStatic
        fun error(message: String) {
            // Logs at error level under the plain Capacitor tag without a throwable.
            logError("Capacitor", message, null)
        }

        @JvmStatic
        fun logError(tag: String, message: String, e: Exception?) {
            if (!isLoggable()) return
            Log.e(tag, message, e)
        }

        @JvmStatic
        fun buildTag(vararg subtags: String): String {
            // With no subtags the tag is just "Capacitor"; subtags "Plugin" and "Http" give
            // "Capacitor/Plugin/Http".
            if (subtags == null || subtags.size <= 0) return "Capacitor"
            return "Capacitor" + "/" + TextUtils.join("/", subtags)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun normalizeAlias(aliasName: String): String {
            // Keeps only letters and lowercases them with the root locale, so "File-System 2"
            // becomes "filesystem".
            return buildString {
                for (i in 0..aliasName.lastIndex) {
                    val c = aliasName[i]
                    if (Character.isLetter(c)) append(c)
                }
            }.lowercase(Locale.ROOT)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun findPlugin(pluginId: String?): AliasedName? {
            // Null or blank ids match nothing. Otherwise the first AliasedName entry, in
            // declaration order, whose normalized name or any normalized alias equals the
            // normalized id is returned, so "File-System" and "filesystem" match alike.
            if (pluginId == null || pluginId.isBlank()) return null
            return AliasedName.entries.firstOrNull { plugin ->
                if (normalizeAlias(pluginId) == normalizeAlias(plugin.name)) {
                    true
                } else {
                    // Entries with null or empty aliases can match by name only.
                    !plugin.aliases.isNullOrEmpty() && plugin.aliases.any { normalizeAlias(pluginId) == normalizeAlias(it) }
                }
            }
        }

        @JvmStatic
        fun errorWithCause(message: String, cause: Exception?) {
            logError("Capacitor", message, cause)
        }

        @JvmStatic
        fun warn(message: String) {
            if (!isLoggable()) return
            Log.w("Capacitor", message)
        }

        @JvmStatic
        fun info(message: String) {
            // Info messages are written at debug level through the same logging gate.
            debug("Capacitor", message)
        }

        @JvmStatic
        fun createCacheFile(
            context: Context,
            prefix: String,
            suffix: String,
        ): File {
            // The file is created directly in the app's cache directory.
            val dir = context.getCacheDir()
            val ts =
                LocalDateTime
                    .now()
                    .format(
                        DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss", Locale.getDefault()),
                    )
            // The name is the prefix, a yyyyMMdd_HHmmss timestamp, an underscore, a random part
            // added by createTempFile, then the suffix. The timestamp keeps the prefix above
            // createTempFile's three-character minimum even when the given prefix is empty.
            return File.createTempFile(prefix + ts + "_", suffix, dir)
        }

        // Deletes text around a collapsed selection, widening the range so that
        // glyph spans touched by it are removed whole.
        @JvmStatic
        fun deleteSurroundingText(
            inputConnection: InputConnection,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean,
        ): Boolean {
            // A missing editable or a negative length rejects the request outright.
            if (editable == null || beforeLength < 0 || afterLength < 0) return false
            var selStart = Selection.getSelectionStart(editable)
            var selEnd = Selection.getSelectionEnd(editable)
            if (selStart == -1 || selEnd == -1) return false
            // Only a collapsed caret is handled; a missing or non-empty selection returns false
            // without deleting.
            if (selStart != selEnd) return false
            // In this mode beforeLength and afterLength count code points rather than chars. A surrogate pair
            // moves the bound by two chars but uses up one count.
            if (inCodePoints) {
                // pos holds the code points still to consume before the caret.
                var pos = Math.max(beforeLength, 0)
                var charCount = editable.length
                // A caret outside the text fails the backward walk.
                if (selStart < 0 || charCount < selStart || pos < 0) {
                    selStart = -1
                } else {
                    // Set after a low surrogate while its high surrogate is still expected.
                    var awaitingHigh = false
                    // Walks back one char at a time, and a low surrogate must be preceded by a
                    // high one or the range is rejected. Running past the start stops at 0, unless
                    // that would split a pair. Example: in "a😀" with the caret at 3 and beforeLength 1,
                    // selStart moves to 1, over both halves of the emoji.
                    while (pos != 0) {
                        selStart--
                        if (selStart < 0) {
                            selStart = if (awaitingHigh) -1 else 0
                            break
                        }
                        val c = editable[selStart]
                        if (awaitingHigh) {
                            // A low surrogate without its high half just before it makes the range
                            // invalid.
                            if (!Character.isHighSurrogate(c)) {
                                selStart = -1
                                break
                            }
                            pos--
                            awaitingHigh = false
                        } else if (!Character.isSurrogate(c)) {
                            pos--
                        } else if (Character.isHighSurrogate(c)) {
                            selStart = -1
                            break
                        } else {
                            // A low surrogate uses no count yet; the count drops once its high
                            // half is found.
                            awaitingHigh = true
                        }
                    }
                }
                // The forward walk mirrors the backward one. Example: in "😀b" with the caret at 0
                // and afterLength 1, selEnd moves to 2, past both halves of the emoji.
                pos = Math.max(afterLength, 0)
                charCount = editable.length
                if (selEnd < 0 || charCount < selEnd || pos < 0) {
                    selEnd = -1
                } else {
                    // Set after a high surrogate while its low surrogate is still expected.
                    var awaitingLow = false
                    while (pos != 0) {
                        if (selEnd >= charCount) {
                            // Reaching the end stops at the text length unless a high surrogate is
                            // still waiting for its low half.
                            selEnd = if (awaitingLow) -1 else charCount
                            break
                        }
                        val c = editable[selEnd]
                        if (awaitingLow) {
                            if (!Character.isLowSurrogate(c)) {
                                selEnd = -1
                                break
                            }
                            pos--
                            selEnd++
                            awaitingLow = false
                        } else if (!Character.isSurrogate(c)) {
                            pos--
                            selEnd++
                        } else if (Character.isLowSurrogate(c)) {
                            // A low surrogate met first has no high half before it, so the range
                            // is rejected.
                            selEnd = -1
                            break
                        } else {
                            // The high half advances selEnd, but the count drops only once its low
                            // half is passed.
                            selEnd++
                            awaitingLow = true
                        }
                    }
                }
                // Either walk failing aborts without deleting.
                if (selStart == -1 || selEnd == -1) return false
            } else {
                // Here the counts are plain chars clamped to the text bounds, so a pair may be
                // split. Example: with the caret at 2, beforeLength 5 and afterLength 1 in a 4-char text, the
                // range is 0..3.
                selStart = Math.max(selStart - beforeLength, 0)
                selEnd = Math.min(selEnd + afterLength, editable.length)
            }
            // Text is deleted only when at least one EmojiSpan touches the range. With none,
            // nothing changes and false is returned.
            val spans = editable.getSpans(selStart, selEnd, EmojiSpan::class.java)
            if (spans != null && spans.size > 0) {
                // The range grows to the union of itself and every touching span. Example: a range
                // 3..4 and a span 2..5 give 2..5.
                var oldStart = selStart
                var oldEnd = selEnd
                for (span in spans) {
                    val start = editable.getSpanStart(span)
                    val end = editable.getSpanEnd(span)
                    selStart = Math.min(start, oldStart)
                    selEnd = Math.max(end, oldEnd)
                    oldStart = selStart
                    oldEnd = selEnd
                }
                // Clamps the widened range to the text bounds before deleting.
                selStart = Math.max(oldStart, 0)
                selEnd = Math.min(oldEnd, editable.length)
                // The batch edit groups the deletion into one update for the input connection.
                inputConnection.beginBatchEdit()
                editable.delete(selStart, selEnd)
                inputConnection.endBatchEdit()
                return true
            }
            return false
        }
    }
}
