package handlers;

/**
 * Settings of the asset handler: the registry that holds the plugins' path handlers.
 */
public final class HandlerConfig {
    /**
     * Holds the registry itself, so handlers registered later are seen.
     */
    public final HandlerRegistry registry;

    public HandlerConfig(HandlerRegistry registry) {
        this.registry = registry;
    }
}
