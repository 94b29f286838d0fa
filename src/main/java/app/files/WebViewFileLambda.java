/*
 * Runs as a suspending lambda: invoke builds a fresh instance bound to the given continuation and
 * runs its body at once. The body blocks on the network and the file while it copies. Only then
 * does it hand the file to the main dispatcher, where the viewer is shown.
 */
package app.files;

import android.util.Log;

import androidx.lifecycle.CapacitorHelper;
import androidx.lifecycle.LifecycleOwnerKt;

import app.filesystem.BrowserCoroutine;

import com.outsystems.plugins.inappbrowser.osinappbrowserlib.views.OSIABWebViewActivity;

import coroutines.CoroutineUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.ByteStreamsKt;
import kotlinx.coroutines.Dispatchers;

import lambdas.SuspendingLambda;

import util.ResultUtils;

/**
 * Downloads the PDF at url into a cache file, then shows it in the activity's PDF viewer through
 * BrowserCoroutine kind 1 on the main thread. A failed download is logged and shows nothing.
 */
public final class WebViewFileLambda extends SuspendingLambda {
    public final OSIABWebViewActivity activity;
    public final String url;

    public WebViewFileLambda(OSIABWebViewActivity activity, String url, Continuation completion) {
        // The 2 matches the two arguments that invoke takes.
        super(2, completion);
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        return new WebViewFileLambda(activity, url, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        // create ignores the receiver. Each call gets its own instance, so the continuation it
        // holds belongs to this call.
        return ((WebViewFileLambda) create((Continuation) completion, receiver)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        try {
            File file = CapacitorHelper.createCacheFile(activity, "PDF_", ".pdf");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                // Copies in 8192-byte blocks. try-with-resources closes both streams before the
                // viewer launches, even when the copy throws.
                ByteStreamsKt.copyTo(in, out, 8192);
            }
            // Reached only after a complete copy, because any IOException from the copy skips this
            // launch.
            CoroutineUtils.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getMain(), new BrowserCoroutine(activity, url, file, null), 2);
        } catch (IOException e) {
            // A malformed url raises an IOException subclass, so it is logged here as well.
            Log.e("OSIABWebViewActivity", "PDF download failed: " + e.getMessage());
        }
        return Unit.INSTANCE;
    }
}
