// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package devicedata;

import android.content.Context;
import android.content.pm.PackageManager;

public class BluetoothData {
    public final boolean supported;

    public BluetoothData(Context context) {
        supported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }
}
