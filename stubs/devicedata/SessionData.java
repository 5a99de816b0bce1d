// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package devicedata;

import android.content.Context;

import java.util.UUID;

public class SessionData {
    public final boolean calledFromSdk;
    public final String sessionId = UUID.randomUUID().toString();

    public SessionData(boolean calledFromSdk, Context context) {
        this.calledFromSdk = calledFromSdk;
    }
}
