package http;

/**
 * HTTP settings of a browser session.
 */
public final class HttpConfig {}
