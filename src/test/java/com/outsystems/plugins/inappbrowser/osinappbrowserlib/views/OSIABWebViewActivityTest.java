/*
 * Drives the in-app browser activity as LauncherActivity opens it, under Robolectric. Before each
 * test the static BrowserEvents hub is reset, and the launcher is started with an ACTION_MAIN
 * intent for URL. The activity intent the launcher starts is then used to build and set up
 * OSIABWebViewActivity. Tests act through the ShadowWebView's clients and download listener, the
 * toolbar buttons, and the permission and activity-result callbacks, collecting every value handed
 * back in got. idle runs work posted to the main looper, which most of these paths need before
 * their effects show.
 */
package com.outsystems.plugins.inappbrowser.osinappbrowserlib.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.LauncherActivity;
import app.filesystem.BrowserCoroutine;
import app.filesystem.BrowserSession;

import events.BrowserEvents;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import options.WebViewOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** The browser, as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class OSIABWebViewActivityTest {
    private static final String URL = "https://example.com/a";
    private LauncherActivity launcher;
    /**
     * Keeps hold of the activity's lifecycle so a test can pause, stop and destroy it.
     */
    private ActivityController<OSIABWebViewActivity> controller;
    private OSIABWebViewActivity act;
    /**
     * Sink for the values the browser hands back; JUnit makes a new test instance each time, so
     * each test starts with an empty list.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void open() {
        // The event hub is static: start each test without the receiver of an earlier one.
        BrowserEvents.listenerCount = 0;
        BrowserEvents.receiver = null;
        // setup takes the launcher through create, start and resume, during which it starts the
        // browser activity; the test only reads that intent rather than running it.
        launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN, Uri.parse(URL))).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OSIABWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The activity finds its session through this extra, which must match the launcher's
        // session id.
        assertEquals(launcher.session.browserId, intent.getStringExtra(OSIABWebViewActivity.EXTRA_BROWSER_ID));
        controller = Robolectric.buildActivity(OSIABWebViewActivity.class, intent).setup();
        act = controller.get();
        // Runs anything the activity posted while it was being set up.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowWebView web() {
        return shadowOf(act.webView);
    }

    @Test
    public void opensAndCloses() {
        // Opening marks the launcher opened, loads URL and adds one listener to the hub.
        assertEquals(Boolean.TRUE, launcher.opened);
        assertEquals(URL, web().getLastLoadedUrl());
        assertEquals(1, BrowserEvents.listenerCount);
        // Finishing the page load makes the launcher log "page loaded" once the posted work runs.
        web().getWebViewClient().onPageFinished(act.webView, URL);
        idle();
        assertEquals("page loaded", ShadowLog.getLogsForTag("LauncherActivity").get(0).msg);
        // Headers that aren't strings fail the open and give the receiver back.
        BrowserSession bad = new BrowserSession(launcher, LifecycleOwnerKt.getLifecycleScope(launcher), new WebViewOptions(false),
                BrowserEvents.INSTANCE, null, null, null, Map.of("k", 1));
        // The callback gets false at once, and the hub still counts a single listener.
        bad.open(URL, got::add);
        assertEquals(List.of(false), got);
        assertEquals(1, BrowserEvents.listenerCount);

        // Closing the session finishes the activity; by the time the activity is destroyed the
        // callback has got true, the listener is released and the launcher is finishing.
        launcher.session.close(got::add);
        idle();
        assertTrue(act.isFinishing());
        controller.pause().stop().destroy();
        idle();
        assertEquals(List.of(false, true), got);
        assertTrue(launcher.session.closed);
        assertTrue(launcher.isFinishing());
        assertEquals(0, BrowserEvents.listenerCount);
        // A session that is already closed answers true again, with no idling needed.
        launcher.session.close(got::add);
        assertEquals(List.of(false, true, true), got);
    }

    @Test
    public void toolbarAndRetry() {
        // Two pushed entries give the shadow history something to move through; the test only
        // counts that each button calls through once.
        web().pushEntryToHistory("https://example.com/b");
        web().pushEntryToHistory("https://example.com/c");
        act.findViewById(app.inappbrowser.R.id.back_button).performClick();
        act.findViewById(app.inappbrowser.R.id.forward_button).performClick();
        assertEquals(1, web().getGoBackInvocations());
        assertEquals(1, web().getGoForwardInvocations());

        View error = act.findViewById(app.inappbrowser.R.id.error_view);
        // With no error shown, retry reloads the page the browser opened.
        act.findViewById(app.inappbrowser.R.id.retry_button).performClick();
        assertEquals(URL, web().getLastLoadedUrl());
        // A main-frame error shows the error view and keeps the failing URL, which retry then
        // loads while hiding the view.
        web().getWebViewClient().onReceivedError(act.webView, request("https://x/fail"), null);
        assertEquals(View.VISIBLE, error.getVisibility());
        act.findViewById(app.inappbrowser.R.id.retry_button).performClick();
        assertEquals("https://x/fail", web().getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());

        // The close button finishes the activity directly.
        act.findViewById(app.inappbrowser.R.id.close_button).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void pdfDownloadOpensViewer() throws Exception {
        File pdf = File.createTempFile("doc", ".pdf");
        // A small file that begins like a PDF, reached through a file: URL.
        Files.write(pdf.toPath(), "%PDF-1.4 x".getBytes());
        String url = pdf.toURI().toString();
        // With text/html and no disposition, the download is not taken for a PDF; the sleep and
        // idle let any background work end, and the page stays at URL.
        web().getDownloadListener().onDownloadStart(url, "ua", null, "text/html", 3);
        Thread.sleep(200);
        idle();
        assertEquals(URL, web().getLastLoadedUrl());
        // An octet-stream named a.pdf by its disposition is fetched and opened in the viewer; the
        // loop polls up to 500 times at 10 ms each, about 5 s, for the viewer URL.
        web().getDownloadListener().onDownloadStart(url, "ua", "attachment; filename=a.pdf", "application/octet-stream", 10);
        for (int i = 0; i < 500 && !web().getLastLoadedUrl().startsWith(act.pdfViewerUrl); i++) {
            Thread.sleep(10);
            idle();
        }
        // The viewer URL's file parameter points at a local copy whose bytes must equal the source
        // file.
        String shown = Uri.parse(web().getLastLoadedUrl()).getQueryParameter("file");
        assertEquals(url, act.pdfUrl);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(Uri.parse(shown).getPath()).toPath()));
        // Invoked directly, the coroutine loads the viewer with the local file's URI
        // percent-encoded into the query.
        new BrowserCoroutine(act, "https://h/x.pdf", new File("/d/x.pdf"), null).invoke(null, null);
        assertEquals(act.pdfViewerUrl + "file%3A%2F%2F%2Fd%2Fx.pdf", web().getLastLoadedUrl());
    }

    @Test
    public void fileChooser() throws Exception {
        ValueCallback<Uri[]> callback = got::add;
        WebChromeClient chrome = web().getWebChromeClient();
        // CAMERA is declared but not granted: asked first; refused, only the content picker opens.
        assertTrue(chrome.onShowFileChooser(act.webView, callback, params()));
        // The chooser asks for the camera first, under request code 624.
        assertEquals(624, shadowOf(act).getLastRequestedPermission().requestCode);
        act.onRequestPermissionsResult(624, new String[] {"android.permission.CAMERA"}, new int[] {-1});
        Intent chooser = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertNull(chooser.getParcelableExtra(Intent.EXTRA_INITIAL_INTENTS));
        // A cancelled result answers the page with null.
        shadowOf(act).receiveResult(chooser, 0, null);
        assertNull(got.get(0));

        // Granted: the camera joins the picker, and the photo it wrote is the answer.
        shadowOf(act.getApplication()).grantPermissions("android.permission.CAMERA");
        chrome.onShowFileChooser(act.webView, callback, params());
        chooser = shadowOf(act).getNextStartedActivityForResult().intent;
        // Once the camera permission is granted, the camera is offered as the only initial intent.
        assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        // Read before the result arrives, since the activity clears its photo state afterwards.
        Uri photo = act.imageUri;
        // A byte is written into the file the camera would fill, so the photo has content when the
        // result comes back.
        Files.write(act.imageFile.toPath(), new byte[] {1});
        // An OK result with no data answers with the photo's URI, after which the callback and
        // image file are cleared.
        shadowOf(act).receiveResult(chooser, -1, null);
        assertArrayEquals(new Uri[] {photo}, (Uri[]) got.get(1));
        assertNull(act.filePathCallback);
        assertNull(act.imageFile);
    }

    @Test
    public void pagePermissions() {
        WebChromeClient chrome = web().getWebChromeClient();
        // Without CAMERA, a page's video request asks the user under code 622.
        chrome.onPermissionRequest(permissionRequest());
        assertEquals(622, shadowOf(act).getLastRequestedPermission().requestCode);
        // A grant (0) passes grant to the page, and the second request's denial (-1) passes deny;
        // the third request, made while the app holds CAMERA, is granted without a prompt.
        act.onRequestPermissionsResult(622, new String[] {"android.permission.CAMERA"}, new int[] {0});
        chrome.onPermissionRequest(permissionRequest());
        act.onRequestPermissionsResult(622, new String[] {"android.permission.CAMERA"}, new int[] {-1});
        shadowOf(act.getApplication()).grantPermissions("android.permission.CAMERA");
        chrome.onPermissionRequest(permissionRequest());
        assertEquals(List.of("grant", "deny", "grant"), got);
        // No page request is left pending afterwards.
        assertNull(act.permissionRequest);

        got.clear();
        GeolocationPermissions.Callback location = (origin, allow, retain) -> got.add(allow);
        chrome.onGeolocationPermissionsShowPrompt("https://o", location);
        // Location prompts use request code 623 and answer with the allow flag.
        assertEquals(623, shadowOf(act).getLastRequestedPermission().requestCode);
        act.onRequestPermissionsResult(623, new String[] {"android.permission.ACCESS_FINE_LOCATION"}, new int[] {0});
        chrome.onGeolocationPermissionsShowPrompt("https://o", location);
        act.onRequestPermissionsResult(623, new String[] {"android.permission.ACCESS_FINE_LOCATION"}, new int[] {-1});
        // Denied once: later prompts are denied without asking, even with the permission.
        shadowOf(act.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        chrome.onGeolocationPermissionsShowPrompt("https://o", location);
        assertEquals(List.of(true, false, false), got);
        // Clearing locationDenied lets the next prompt through, and holding only the coarse
        // permission is enough for it to be allowed without asking.
        act.locationDenied = false;
        chrome.onGeolocationPermissionsShowPrompt("https://o", location);
        assertEquals(List.of(true, false, false, true), got);
    }

    /**
     * A minimal main-frame GET request, enough for onReceivedError.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static WebChromeClient.FileChooserParams params() {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /**
     * Records the activity's answer in got rather than granting anything.
     */
    private PermissionRequest permissionRequest() {
        return new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://o"); }
            public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { got.add("grant"); }
            public void deny() { got.add("deny"); }
        };
    }
}
