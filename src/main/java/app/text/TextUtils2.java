package app.text;

import util.ResultUtils;

/**
 * Empty: only inherits ResultUtils.
 */
public abstract class TextUtils2 extends ResultUtils {}
