/*
 * A suspending lambda whose body is chosen by kind, and which finishes each body without
 * suspending. Kind 0 starts the in-app web view activity for a BrowserSession and reports a start
 * failure through the OpenCallback. Kind 1 points an existing activity's web view at a PDF viewer
 * page for a local file. Kind 2 reads a file from a path and decodes it with a
 * DeserializationStrategy into a boxed result or failure. The runtime calls invoke, which uses
 * create to build a fresh instance bound to the completion and then runs invokeSuspend on it once.
 */
package app.filesystem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.lifecycle.CapacitorHelper;

import callbacks.OpenCallback;

import com.outsystems.plugins.inappbrowser.osinappbrowserlib.views.OSIABWebViewActivity;
import com.outsystems.plugins.inappbrowser.osinappbrowserlib.views.OSIABWebViewActivitySharing;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;

import events.BrowserEvents;


import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import lambdas.SuspendingLambda;

import options.BrowserOptions;
import options.WebViewOptions;

import receivers.ReceiverRegistry;

import results.Outcome;
import kotlin.Unit;

import runtime.Checks;
import kotlin.jvm.internal.Ref;

import kotlinx.serialization.DeserializationStrategy;
import serialization.MissingFileException;

import streams.ResourceUtils;

import util.ResultUtils;

public final class BrowserCoroutine extends SuspendingLambda {
    // 0 opens the web view, 1 loads a local file into it, 2 decodes a file from disk
    public final int kind;
    /**
     * Holds the BrowserSession for kind 0 and the activity for kind 1. For kind 2 it holds the
     * value passed to create, so it can't be final.
     */
    public Object target;
    /**
     * Holds the OpenCallback for kind 0, the File for kind 1 and the DeserializationStrategy for
     * kind 2.
     */
    public final Object input;
    /**
     * Holds the page to open for kind 0, the URL stored as pdfUrl for kind 1 and the file path to
     * read for kind 2.
     */
    public final String url;

    public BrowserCoroutine(OSIABWebViewActivity activity, String url, File file, Continuation completion) {
        super(2, completion);
        this.kind = 1;
        this.target = activity;
        this.url = url;
        this.input = file;
    }

    /**
     * target stays null here and is filled in only by create.
     */
    public BrowserCoroutine(String pageUrl, DeserializationStrategy serializer, Continuation completion) {
        super(2, completion);
        this.kind = 2;
        this.url = pageUrl;
        this.input = serializer;
    }

    public BrowserCoroutine(BrowserSession browserSession, OpenCallback callback, String url, Continuation completion) {
        super(2, completion);
        this.kind = 0;
        this.target = browserSession;
        this.input = callback;
        this.url = url;
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        switch (this.kind) {
            case 0:
                return new BrowserCoroutine((BrowserSession) this.target, (OpenCallback) this.input, this.url, completion);
            case 1:
                OSIABWebViewActivity activity = (OSIABWebViewActivity) this.target;
                File file = (File) this.input;
                return new BrowserCoroutine(activity, this.url, file, completion);
            default:
                DeserializationStrategy deserializer = (DeserializationStrategy) this.input;
                BrowserCoroutine coroutine = new BrowserCoroutine(this.url, deserializer, completion);
                // Only kind 2 keeps value, the scope it runs in.
                coroutine.target = value;
                return coroutine;
        }
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        switch (this.kind) {
            case 0:
                return ((BrowserCoroutine) create((Continuation) completion, (CoroutineScope) receiver)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((BrowserCoroutine) create((Continuation) completion, (CoroutineScope) receiver)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((BrowserCoroutine) create((Continuation) completion, (CoroutineScope) receiver)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object resumed) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                CapacitorHelper receiver = ReceiverRegistry.receiver;
                OpenCallback callback = (OpenCallback) this.input;
                BrowserSession session = (BrowserSession) this.target;
                BrowserOptions options = session.options;
                String browserId = session.browserId;
                Context context = session.context;
                ResultUtils.throwOnFailure(resumed);
                // The holder exists before the subscription, so both the EventHandler, which gets
                // ref, and the catch block can reach the Job once subscribe has returned.
                Ref.ObjectRef ref = new Ref.ObjectRef();
                try {
                    // The catch block pairs this call with receiver.unregisterEventReceiver(context).
                    receiver.registerEventReceiver(context);
                    ref.element = BrowserEvents.subscribe(browserId, session.scope, new EventHandler(callback, session, ref, 2));
                    // The dedicated activity is used only when the options ask for it and the SDK
                    // level is 28 or higher. Otherwise the sharing activity is used.
                    Class activityClass = ((WebViewOptions) options).useDedicatedActivity() && Build.VERSION.SDK_INT >= 28 ? OSIABWebViewActivity.class : OSIABWebViewActivitySharing.class;
                    Intent intent = new Intent(context, activityClass);
                    // The activity gets the same browserId that the subscription above was made
                    // with.
                    intent.putExtra("com.outsystems.plugins.inappbrowser.osinappbrowserlib.EXTRA_BROWSER_ID", browserId);
                    intent.putExtra("WEB_VIEW_URL_EXTRA", this.url);
                    intent.putExtra("WEB_VIEW_OPTIONS_EXTRA", (Serializable) options);
                    // A null header map still sends an empty bundle under the headers extra.
                    Bundle bundle = new Bundle();
                    Map map = session.headers;
                    if (map != null) {
                        // Each key and value is cast to String, so a non-String entry throws here
                        // and ends in the catch block.
                        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                            bundle.putString((String) entry.getKey(), (String) entry.getValue());
                        }
                    }
                    intent.putExtra("CUSTOM_HEADERS_EXTRA", bundle);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // The Job is still null if the failure came before subscribe returned, so
                    // there is nothing to cancel.
                    Job job = (Job) ref.element;
                    if (job != null) {
                        job.cancel(null);
                    }
                    receiver.unregisterEventReceiver(context);
                    callback.onResult(Boolean.FALSE);
                }
                // Unit is returned on both paths, and a start failure reaches the caller only as
                // FALSE on the callback.
                return unit;
            }
            case 1: {
                ResultUtils.throwOnFailure(resumed);
                OSIABWebViewActivity webViewActivity = (OSIABWebViewActivity) this.target;
                WebView webView = webViewActivity.webView;
                if (webView == null) {
                    Checks.throwUninitialized("webView");
                    throw null;
                }
                // Stop the current page before pdfUrl and the URL change.
                webView.stopLoading();
                // pdfUrl keeps the URL as given, while the web view loads the viewer page for the
                // local copy.
                webViewActivity.pdfUrl = this.url;
                StringBuilder sb = new StringBuilder();
                // URL is pdfViewerUrl followed by the encoded file URL. For example, path /d/x.pdf gives
                // pdfViewerUrl + "file%3A%2F%2F%2Fd%2Fx.pdf", because Uri.encode escapes ':' and '/'.
                sb.append(webViewActivity.pdfViewerUrl);
                StringBuilder sb2 = new StringBuilder();
                sb2.append("file://");
                File file = (File) this.input;
                sb2.append(file.getAbsolutePath());
                sb.append(Uri.encode(sb2.toString()));
                String viewerUrl = sb.toString();
                // The field is read again so that the load uses whatever web view the activity
                // holds at this point.
                WebView webView2 = webViewActivity.webView;
                if (webView2 != null) {
                    webView2.loadUrl(viewerUrl);
                    return unit;
                }
                Checks.throwUninitialized("webView");
                throw null;
            }
            default: {
                ResultUtils.throwOnFailure(resumed);
                DeserializationStrategy serializer = (DeserializationStrategy) this.input;
                // Decodes the file; any failure, closing included, becomes a failed result
                Object result;
                done: {
                    Throwable failure;
                    failed: {
                        FileInputStream stream;
                        try {
                            File file = new File(this.url);
                            // A missing file is reported as MissingFileException with the path,
                            // before any stream is opened.
                            if (!file.exists()) {
                                throw new MissingFileException(this.url, null);
                            }
                            stream = new FileInputStream(file);
                        } catch (Throwable openError) {
                            failure = openError;
                            break failed;
                        }
                        try {
                            result = ResourceUtils.parse(stream, serializer);
                        } catch (Throwable parseError) {
                            // On a parse error, closeFinally gets the stream and that error, and
                            // the parse error is then rethrown. Whatever escapes, the parse error
                            // or an error from closing, becomes the failure.
                            try {
                                throw parseError;
                            } catch (Throwable rethrown) {
                                try {
                                    ResourceUtils.closeFinally(stream, parseError);
                                    throw rethrown;
                                } catch (Throwable closeError) {
                                    failure = closeError;
                                    break failed;
                                }
                            }
                        }
                        // On the success path the stream is closed here, and a close error
                        // replaces the parsed value with a failure.
                        try {
                            stream.close();
                            break done;
                        } catch (Throwable closeError) {
                            failure = closeError;
                        }
                    }
                    // This line is reached only through break failed or a close error on the
                    // success path.
                    result = ResultUtils.createFailure(failure);
                }
                // Outcome.box wraps either the decoded value or the failure built above.
                return Outcome.box(result);
            }
        }
    }
}
