package com.capacitorjs.plugins.filesystem;

import androidx.lifecycle.CapacitorHelper;

import f2.PathOptions;

import kotlin.coroutines.Continuation;

/**
 * Runs the file operations the plugin starts, through the helper's file tasks.
 */
public final class FilesystemController {
    public final CapacitorHelper helper;

    public FilesystemController(CapacitorHelper helper) {
        this.helper = helper;
    }

    // Stats options.path. Hands on what the task gives: COROUTINE_SUSPENDED, or its outcome. The
    // continuation is typed Object, as Kotlin would take a Continuation last for a suspend function.
    public Object stat(PathOptions options, Object continuation) {
        // options.path is the only input. A missing path reaches the task as an empty string.
        return helper.runSingleInputTask(options.path, (Continuation) continuation);
    }
}
