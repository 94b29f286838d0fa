package app;

import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.filesystem.BrowserSession;

import events.BrowserEvents;

import java.util.HashMap;

import options.WebViewOptions;

/**
 * The app's start: opens the URL it was given (else the start_url string) in the in-app browser,
 * and finishes when the browser has finished or could not open.
 */
public class LauncherActivity extends ComponentActivity {
    public BrowserSession session;
    /**
     * Null until open reports back, then whether the browser opened.
     */
    public Boolean opened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A data URL on the intent wins; only without one does start_url open.
        String url = getIntent().getDataString() != null ? getIntent().getDataString() : getString(app.inappbrowser.R.string.start_url);
        session = new BrowserSession(this, LifecycleOwnerKt.getLifecycleScope(this), new WebViewOptions(true),
                BrowserEvents.INSTANCE, () -> Log.d("LauncherActivity", "page loaded"), this::finish, null, new HashMap<>());
        // On false the activity ends here. On true it ends when the browser finishes, through
        // this::finish passed above.
        session.open(url, ok -> {
            opened = ok;
            if (!ok) {
                finish();
            }
        });
    }
}
