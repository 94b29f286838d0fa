/*
 * Serves several listener interfaces from one class, and each method casts the stored target to
 * its own type. hasPendingPermission uses PendingState, file chooser results use
 * OSIABWebViewActivity, permission results use PermissionRequest, insets use SystemBars, and
 * posted web messages use a ValueCallback. An instance is usable only through the methods whose
 * cast its target passes; the others throw ClassCastException.
 */
package app.files;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.getcapacitor.plugin.SystemBars;
import com.getcapacitor.PermissionResultCallback;
import com.outsystems.plugins.inappbrowser.osinappbrowserlib.views.OSIABWebViewActivity;

import conditions.KeepCondition;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;

import result.ActivityResult;
import result.ResultCallback;

import runtime.Checks;

import state.PendingState;

public final class MessageCallback implements ResultCallback, PermissionResultCallback, OnApplyWindowInsetsListener, KeepCondition, androidx.webkit.WebViewCompat.WebMessageListener {
    /**
     * Untyped so the same class can hold any of the targets; its runtime type decides which
     * methods can be called.
     */
    public final Object target;

    public MessageCallback(Object target) {
        this.target = target;
    }

    @Override
    public final boolean hasPendingPermission() {
        PendingState state = (PendingState) this.target;
        // Returns false only when both flags are clear.
        return state.pending || state.busy;
    }

    @Override
    public final void onFileChooserResult(Object value) {
        OSIABWebViewActivity activity = (OSIABWebViewActivity) this.target;
        ActivityResult result = (ActivityResult) value;
        Checks.checkNotNullParameter("this$0", activity);
        Checks.checkNotNullParameter("result", result);
        Intent intent = result.data;
        // Stays null unless a capture file or picked result is found, so a cancelled or failed
        // result gives the page's callback null.
        Uri[] uris = null;
        // RESULT_OK with no data URI means a camera capture. The image file is checked first,
        // then the video file. A file of length 0, including one that does not exist, is skipped.
        if (result.resultCode == Activity.RESULT_OK && (intent == null || intent.getData() == null)) {
            File file = activity.imageFile;
            if (activity.imageUri != null && file != null && file.length() > 0) {
                uris = new Uri[]{activity.imageUri};
            } else {
                File videoFile = activity.videoFile;
                if (activity.videoUri != null && videoFile != null && videoFile.length() > 0) {
                    uris = new Uri[]{activity.videoUri};
                }
            }
        } else if (result.resultCode == Activity.RESULT_OK) {
            // Returned data is present, so parseResult turns the intent into the picked URIs.
            uris = WebChromeClient.FileChooserParams.parseResult(result.resultCode, intent);
        }
        ValueCallback valueCallback = activity.filePathCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(uris);
        }
        // Clears the callback and all capture state after every result, so the same callback is
        // not answered twice and the next chooser starts empty.
        activity.filePathCallback = null;
        activity.imageFile = null;
        activity.imageUri = null;
        activity.videoFile = null;
        activity.videoUri = null;
    }

    @Override
    public final void onPermissionResult(Boolean granted) {
        PermissionRequest permissionRequest = (PermissionRequest) this.target;
        if (granted.booleanValue()) {
            // Grants exactly the resources the page asked for.
            permissionRequest.grant(permissionRequest.getResources());
        } else {
            permissionRequest.deny();
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return SystemBars.applyInsets((SystemBars) this.target, view, insets);
    }

    // A page's message: its data goes to the target, a ValueCallback<String>.
    @Override
    public final void onPostMessage(android.webkit.WebView view, androidx.webkit.WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame, androidx.webkit.JavaScriptReplyProxy replyProxy) {
        ((ValueCallback<String>) this.target).onReceiveValue(message.getData());
    }
}
