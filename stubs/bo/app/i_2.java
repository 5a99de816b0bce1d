// Stand-in for the Braze (Appboy) SDK's internals, which can't be had here; only what the SDK code
// in app/core names. The date formats the SDK writes.
package bo.app;

public enum i_2 {
    ANDROID_LOGCAT("MM-dd HH:mm:ss.SSS");

    public final String pattern;

    i_2(String pattern) {
        this.pattern = pattern;
    }
}
