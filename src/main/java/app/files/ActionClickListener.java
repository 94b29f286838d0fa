package app.files;

import android.view.View;

import com.outsystems.plugins.inappbrowser.osinappbrowserlib.views.OSIABWebViewActivity;

import runtime.Checks;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final OSIABWebViewActivity activity;

    public ActionClickListener(OSIABWebViewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 closes the activity. Any other value calls loadUrl and showPage with failedUrl, and does
        // nothing while failedUrl is null.
        switch (this.action) {
            case 0:
                OSIABWebViewActivity activity = this.activity;
                Checks.checkNotNullParameter("this$0", activity);
                activity.finish();
                return;
            default:
                OSIABWebViewActivity retryActivity = this.activity;
                String url = retryActivity.failedUrl;
                if (url != null) {
                    // Both calls run only when failedUrl is non-null.
                    retryActivity.loadUrl(url, null);
                    retryActivity.showPage();
                    return;
                }
                return;
        }
    }
}
