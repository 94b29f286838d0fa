package com.getcapacitor.plugin;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.files.MessageCallback;

/**
 * Keeps a view's content clear of the system bars and the display cutout.
 */
public class SystemBars {
    public SystemBars(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new MessageCallback(this));
    }

    /** Pads the view by the system-bar and cutout insets; its children get none. */
    public static WindowInsetsCompat applyInsets(SystemBars plugin, View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        // This replaces any padding the view already had, including padding from its layout.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // CONSUMED stops the insets here, so no child pads for the same bars again.
        return WindowInsetsCompat.CONSUMED;
    }
}
