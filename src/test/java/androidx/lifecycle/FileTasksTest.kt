/*
 * Runs each file task of the helper inside a temporary folder, chaining steps so that each works
 * on what the last one left. A write and an append build a file, copies and a rename move it
 * about, and then come tree copy and move, making and removing directories, deletion, and JSON
 * decoding of a file with its failure cases.
 */
package androidx.lifecycle

import f2.StatResult
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import model.ContentOptions
import model.EntryOptions
import model.TaskOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import serialization.MissingFileException
import java.io.File

// Kotlin: Java can't call these suspend functions, whose names Result mangles.
class FileTasksTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun fileTasks() = runBlocking {
        val helper = CapacitorHelper(0)
        val root = tmp.root.path
        val a = "$root/x/y/a.json"
        // The recursive write makes the missing x/y directories first.
        assertTrue(helper.runContentTask(a, ContentOptions("\"he", true)).isSuccess)
        assertTrue(helper.runContentTask("$root/no/a", ContentOptions("", false)).exceptionOrNull() is MissingFileException)
        assertTrue(helper.runEntryTask(a, EntryOptions("llo\"")).isSuccess)
        assertEquals("\"hello\"", File(a).readText())
        // The file holds seven bytes: the five letters and two quotes.
        assertEquals(7L, (helper.runSingleInputTask(a).getOrThrow() as StatResult).size)
        assertEquals(listOf("a.json"), helper.runAlternateInputTask("$root/x/y").getOrThrow())

        assertTrue(helper.runPairTask(a, "$root/b").isSuccess)
        // A second copy to the same target fails, because an existing target is refused.
        assertFalse(helper.runPairTask(a, "$root/b").isSuccess)
        assertTrue(helper.runAlternatePairTask("$root/b", "$root/c").isSuccess)
        assertEquals("\"hello\"", File("$root/c").readText())

        assertTrue(helper.runControllerTask("$root/x", "$root/z").isSuccess)
        assertTrue(helper.runAlternateControllerTask("$root/z", "$root/w").isSuccess)
        // The move copied z to w and then removed z.
        assertFalse(File("$root/z").exists())
        assertEquals("\"hello\"", File("$root/w/y/a.json").readText())

        assertTrue(helper.runOptionsTask("$root/d/e", TaskOptions(true)).isSuccess)
        // A non-recursive make fails because the parent f is missing.
        assertFalse(helper.runOptionsTask("$root/f/g", TaskOptions(false)).isSuccess)
        // A non-recursive removal of w fails because w still holds y.
        assertFalse(helper.runAlternateOptionsTask("$root/w", TaskOptions(false)).isSuccess)
        assertTrue(helper.runAlternateOptionsTask("$root/w", TaskOptions(true)).isSuccess)
        assertFalse(File("$root/w").exists())

        assertTrue(helper.runInputTask("$root/c").isSuccess)
        // Deleting c again fails with the missing-file error.
        assertTrue(helper.runInputTask("$root/c").exceptionOrNull() is MissingFileException)
    }

    @Test
    fun decoder() = runBlocking {
        val helper = CapacitorHelper(0)
        val file = tmp.newFile("s.json")
        file.writeText("\"hello\"")
        assertEquals(Result.success("hello"), helper.runTargetTask(file.path, String.serializer()))
        file.writeText("{")
        // A lone brace is not valid JSON, so decoding fails with a serialization error.
        assertTrue(helper.runTargetTask(file.path, String.serializer()).exceptionOrNull() is SerializationException)
        val missing = helper.runTargetTask("${tmp.root}/none", String.serializer()).exceptionOrNull()
        // A missing file fails before any decoding, with a message ending in its path.
        assertTrue(missing is MissingFileException && missing.message!!.endsWith("/none"))
    }
}
