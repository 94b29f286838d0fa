/*
 * Tests FilesystemPlugin's stat and readFileInChunks on temporary files. Each plugin call starts a
 * coroutine Job, and the test blocks on it before inspecting what the PluginCall collected: every
 * resolve goes in resolved, and a rejection message goes in rejected.
 */
package com.capacitorjs.plugins.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.getcapacitor.PluginCall;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilesystemPluginTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final FilesystemPlugin plugin = new FilesystemPlugin();

    /**
     * Builds a call with the file path and utf8 encoding, the options both tested methods read.
     */
    private static PluginCall call(String method, String path) throws Exception {
        return new PluginCall(method, new JSONObject().put("path", path).put("encoding", "utf8"));
    }

    /**
     * Joins the Job inside runBlocking so the plugin's asynchronous work finishes before any
     * assertion; the raw Continuation cast lets a Java lambda call the suspending join.
     */
    private static void await(Job job) throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> job.join((Continuation) c));
    }

    @Test
    public void statResolvesOrRejects() throws Exception {
        File file = tmp.newFile("a.txt");
        Files.write(file.toPath(), "12345".getBytes());
        PluginCall call = call("stat", file.getPath());
        await(plugin.stat(call));
        // The five bytes written give a size of 5 on the first resolve.
        assertEquals(5, call.resolved.get(0).getLong("size"));

        PluginCall missing = call("stat", tmp.getRoot() + "/none");
        await(plugin.stat(missing));
        assertTrue(missing.resolved.isEmpty());
        // A missing path resolves nothing and rejects with the method name followed by the reason.
        assertEquals("stat failed: File does not exist: " + tmp.getRoot() + "/none", missing.rejected);
    }

    @Test
    public void readFileInChunks() throws Exception {
        File file = tmp.newFile("big.txt");
        Files.write(file.toPath(), "a".repeat(20000).getBytes());
        PluginCall call = call("readFileInChunks", file.getPath());
        await(plugin.readFileInChunks(call));
        // 20000 bytes read in 8192-byte chunks resolve three times: 8192, 8192, and 20000 - 16384
        // = 3616 characters.
        assertEquals(3, call.resolved.size());
        assertEquals(8192, call.resolved.get(1).getString("data").length());
        assertEquals(3616, call.resolved.get(2).getString("data").length());

        PluginCall missing = call("readFileInChunks", tmp.getRoot() + "/none");
        await(plugin.readFileInChunks(missing));
        assertTrue(missing.resolved.isEmpty());
        assertTrue(missing.rejected, missing.rejected.startsWith("readFileInChunks failed: File does not exist"));

        PluginCall unknown = call("readFileInChunks", file.getPath());
        unknown.options.put("encoding", "klingon-8");
        await(plugin.readFileInChunks(unknown));
        // An encoding that names no charset rejects with just that name after the prefix.
        assertEquals("readFileInChunks failed: klingon-8", unknown.rejected);

        String text = "a".repeat(8191) + "\u00e9" + "b".repeat(10); // é split by the chunk boundary
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        PluginCall split = call("readFileInChunks", file.getPath());
        await(plugin.readFileInChunks(split));
        // The two bytes of é sit at offsets 8191 and 8192, straddling the first chunk's end;
        // joining the chunk texts must give back the original text, so a split character is
        // neither lost nor replaced.
        assertEquals(text, split.resolved.get(0).getString("data") + split.resolved.get(1).getString("data"));
    }
}
