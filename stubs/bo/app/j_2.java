// Stand-in for the Braze (Appboy) SDK's internals, which can't be had here; only what the SDK code
// in app/core names. The types of the SDK's own events, with the name each is sent under.
package bo.app;

public enum j_2 {
    SESSION_START("ss");

    public final String key;

    j_2(String key) {
        this.key = key;
    }
}
