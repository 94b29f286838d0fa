/*
 * Static helpers for three platform settings: precomputed text parameters, a WebView data
 * directory suffix and the window's display cutout mode. buildParams builds the Params and then
 * discards the result.
 */
package app.files;

import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Platform API calls for precomputed text, the WebView data directory and
 * display cutout modes, kept in one small class.
 */
public abstract class WebViewCompat {

    public static PrecomputedText.Params.Builder createBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static void enableDataDirectorySuffix() {
        // Must run before any WebView is created in the process; it gives this process's WebView
        // data a directory of its own.
        WebView.setDataDirectorySuffix("OSInAppBrowser");
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void setShortEdgesCutout(WindowManager.LayoutParams layoutParams) {
        // SHORT_EDGES allows layout into cutouts on the short edges; ALWAYS below allows every
        // edge.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static void setAlwaysCutout(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
