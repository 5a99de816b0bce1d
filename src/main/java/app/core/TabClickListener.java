package app.core;

/**
 * Published when a new server config has been received.
 */
public final class TabClickListener {
    public final ServerConfig serverConfig;

    public TabClickListener(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }
}
