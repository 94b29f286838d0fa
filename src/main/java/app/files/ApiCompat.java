/*
 * Thin static wrappers for platform calls: casting an object to OnBackInvokedCallback, reading
 * typed extras from a Bundle and an Intent, and registering a back callback.
 */
package app.files;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.io.Serializable;

import options.WebViewOptions;

/**
 * Platform-API calls introduced in newer Android releases, kept in one small class.
 */
public abstract class ApiCompat {

    public static OnBackInvokedCallback asBackCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static Serializable getWebViewOptions(Bundle bundle) {
        // The class-typed getSerializable overload reads the value stored under
        // WEB_VIEW_OPTIONS_EXTRA as a WebViewOptions.
        return bundle.getSerializable("WEB_VIEW_OPTIONS_EXTRA", WebViewOptions.class);
    }

    public static Object getChosenComponent(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT", ComponentName.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, OnBackInvokedCallback callback) {
        // PRIORITY_OVERLAY gives this callback precedence over callbacks registered at the default
        // priority.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }
}
