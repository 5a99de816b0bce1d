// Stand-in for Firebase Remote Config's fetch handler, an internal class that can't be had here
// (named as the app's code names it): the back-off steps between failed fetches and the response of
// a fetch. Only the members the code calls.
package com.google.firebase.remoteconfig.internal;

public class c_2 {
    /** Minutes to wait after the first, second, ... failed fetch in a row. */
    public static final int[] j = {2, 4, 8, 16, 32, 64, 128, 256};

    /** The response of one fetch: when it was made and the values it brought, if any. */
    public static class a_2 {
        public final java.util.Date fetchTime;
        public final b_2 configs;

        public a_2(java.util.Date fetchTime, b_2 configs) {
            this.fetchTime = fetchTime;
            this.configs = configs;
        }
    }
}
