// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package cardinal;

import core.CardinalSdk;

public class Cardinal {
    public static final CardinalSdk sdk = CardinalSdk.getInstance();
    private static Cardinal instance;

    public static synchronized Cardinal getInstance() {
        if (instance == null) {
            instance = new Cardinal();
        }
        return instance;
    }
}
