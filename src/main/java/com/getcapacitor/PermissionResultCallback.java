package com.getcapacitor;

/**
 * The answer to a runtime permission request made for a web page.
 */
public interface PermissionResultCallback {
    /**
     * The value is boxed, so an implementation that unboxes it throws on null.
     */
    void onPermissionResult(Boolean granted);
}
