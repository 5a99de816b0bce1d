// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package common;

public final class ConfigStore {
    public static boolean loggingEnabled;

    private static final ConfigStore instance = new ConfigStore();

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return instance;
    }
}
