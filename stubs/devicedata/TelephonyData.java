// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package devicedata;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyData {
    public final String networkOperatorName;

    public TelephonyData(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        networkOperatorName = manager != null ? manager.getNetworkOperatorName() : null;
    }
}
