// Stand-in for the Braze (Appboy) SDK's internals, which can't be had here; only what the SDK code
// in app/core names. A failure to talk to the SDK's server.
package bo.app;

public class av extends Exception {
    public av(String message) {
        super(message);
    }
}
