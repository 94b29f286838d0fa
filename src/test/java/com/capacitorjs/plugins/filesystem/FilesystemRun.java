package com.capacitorjs.plugins.filesystem;

import com.getcapacitor.PluginCall;

import java.io.File;
import java.nio.file.Files;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test (its name matches no surefire pattern, so `mvn test` skips it): does the host's part
 * for the filesystem plugin, inside Robolectric, and prints how each call ended.
 *
 *   mvn -B -ntp -q test -Dtest=FilesystemRun
 */
@RunWith(RobolectricTestRunner.class)
public class FilesystemRun {
    @Test
    public void run() throws Exception {
        // A temp file gets a unique name, so runs do not collide.
        File file = File.createTempFile("example", ".txt");
        Files.write(file.toPath(), "Hello from the filesystem plugin".getBytes());
        FilesystemPlugin plugin = new FilesystemPlugin();
        for (String method : new String[] {"stat", "readFileInChunks"}) {
            // Each method is tried on the file and on a name that never exists, so both the
            // resolve and the reject path print.
            for (String path : new String[] {file.getPath(), file.getPath() + ".missing"}) {
                PluginCall call = new PluginCall(method, new JSONObject().put("path", path).put("encoding", "utf8"));
                Job job = method.equals("stat") ? plugin.stat(call) : plugin.readFileInChunks(call);
                // Waits for the call to end so its outcome is set before printing.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> job.join((Continuation) c));
                // rejected stays null unless the call failed.
                System.out.println(method + " " + path + " -> "
                        + (call.rejected != null ? "rejected: " + call.rejected : "resolved: " + call.resolved));
            }
        }
        // Only the temp file is removed; the missing path was never created.
        file.delete();
    }
}
