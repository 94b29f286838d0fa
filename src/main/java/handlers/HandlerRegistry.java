package handlers;

import plugins.PathHandlerContainer;

/**
 * What the plugins registered; pathHandlers is null while no plugin offers a path handler.
 */
public final class HandlerRegistry {
    /**
     * Check for null before reading the handlers.
     */
    public PathHandlerContainer pathHandlers;
}
