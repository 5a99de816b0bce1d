// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package lasso;

import devicedata.DeviceData;
import devicedata.SessionData;

/** Holds the device data gathered at configure time. */
public class LassoManager {
    public static final DeviceData deviceData = new DeviceData();
    private static LassoManager instance;

    public SessionData sessionData;

    public static synchronized LassoManager getInstance() {
        if (instance == null) {
            instance = new LassoManager();
        }
        return instance;
    }
}
