// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package devicedata;

import android.content.Context;
import android.os.Build;

public class BuildData {
    public final String model = Build.MODEL;
    public final String manufacturer = Build.MANUFACTURER;

    public BuildData(Context context) {
    }
}
