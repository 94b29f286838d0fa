package handlers;

import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * The bundled-asset handler of a route: its config, and the engine whose WebView's assets are served.
 */
public final class HandlerHolder {
    public final HandlerConfig config;
    /**
     * Both fields are final: a holder keeps one config and one engine for its whole life.
     */
    public final SystemWebViewEngine engine;

    public HandlerHolder(HandlerConfig config, SystemWebViewEngine engine) {
        this.config = config;
        this.engine = engine;
    }
}
