package com.getcapacitor;

/**
 * The app's Capacitor settings that the helpers read. Logging is on unless the config turns it off.
 */
public class CapConfig {
    /**
     * Fixed at construction; nothing here changes it later.
     */
    private final boolean loggingEnabled;

    public CapConfig(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }
}
