package app.text;

import util.ReflectionUtils;

/**
 * Empty: only inherits ReflectionUtils.
 */
public abstract class TextUtils2 extends ReflectionUtils {}
