package com.outsystems.plugins.inappbrowser.osinappbrowserlib.views;

/**
 * The in-app browser in the app's own process.
 */
public class OSIABWebViewActivitySharing extends OSIABWebViewActivity {}
