/*
 * Watches WebView download requests and, for those that look like PDFs, starts background work on
 * the activity's lifecycle scope. A download counts as a PDF when its MIME type is application/pdf
 * or its Content-Disposition contains .pdf. The work is done by a WebViewFileLambda, given the
 * activity and the URL, on the IO dispatcher.
 */
package app.files;

import android.webkit.DownloadListener;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LifecycleCoroutineScope;

import app.text.StringUtils;

import com.outsystems.plugins.inappbrowser.osinappbrowserlib.views.OSIABWebViewActivity;

import coroutines.CoroutineUtils;

import runtime.Checks;

import kotlinx.coroutines.scheduling.DefaultIoScheduler;

/**
 * Handles PDF downloads requested by the WebView.
 */
public final class DownloadStarter implements DownloadListener {

    public final OSIABWebViewActivity activity;

    public DownloadStarter(OSIABWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        boolean isPdfType = Checks.areEqual(mimeType, "application/pdf");
        OSIABWebViewActivity activity = this.activity;
        // Example: MIME type application/octet-stream with Content-Disposition "attachment;
        // filename=a.pdf" passes this check, while the same MIME type with a null disposition
        // returns here.
        if (!isPdfType && (contentDisposition == null || !StringUtils.contains(contentDisposition, ".pdf"))) {
            return;
        }
        // Empty URLs are ignored. So are URLs for which StringUtils.matches against pdfViewerUrl holds.
        if (url == null || url.length() == 0 || StringUtils.matches(url, activity.pdfViewerUrl)) {
            return;
        }

        // The lifecycle scope ties the launched job to the activity, so it is cancelled when the
        // activity's lifecycle is destroyed.
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);

        DefaultIoScheduler ioDispatcher = DefaultIoScheduler.INSTANCE;
        CoroutineUtils.launch(scope, ioDispatcher, new WebViewFileLambda(activity, url, null), 2);
    }
}
