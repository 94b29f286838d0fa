/*
 * Drives the app's start path step by step. The launcher activity is built with a main intent, and
 * the activity it starts is built from the intent it was started with. The main looper is then
 * idled so that posted work runs, and what the browser shows is printed. Without the url property,
 * the start intent carries no data.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test (surefire's patterns skip the name): the program's start under Robolectric.
 *   mvn -B -ntp test -Dtest=StartBrowser -Durl=https://example.com/
 * starts LauncherActivity with the URL, follows it into the in-app browser it opens, and prints
 * what that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartBrowser {
    @Test
    public void run() throws Exception {
        String url = System.getProperty("url");
        Intent start = new Intent(Intent.ACTION_MAIN);
        if (url != null) {
            start.setData(Uri.parse(url));
        }
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, start).setup().get();
        // Only the first activity the launcher started is followed; if it started none, the run
        // says so and ends here.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("launcher started " + (next == null ? "nothing" : next.getComponent().getClassName()));
        if (next == null) {
            return;
        }
        // The started component's class is loaded by name and built as an activity with its start
        // intent.
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity browser = Robolectric.buildActivity(cls, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("opened: " + launcher.opened);
        // Robolectric records the last URL given to the web view, which shows where the page load
        // went.
        System.out.println("loaded: " + shadowOf((android.webkit.WebView) browser.findViewById(app.inappbrowser.R.id.webview)).getLastLoadedUrl());
        dump(browser.findViewById(android.R.id.content), "");
    }

    private static void dump(View v, String indent) {
        // Each line shows the view class, its id name, its text for a TextView and a hidden mark
        // for GONE, indented two spaces per level.
        String name = v.getId() != View.NO_ID ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String gone = v.getVisibility() == View.GONE ? " (hidden)" : "";
        System.out.println(indent + v.getClass().getSimpleName() + name + text + gone);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
