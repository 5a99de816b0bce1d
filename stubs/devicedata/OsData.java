// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package devicedata;

import android.content.Context;
import android.os.Build;

public class OsData {
    public final int sdkInt = Build.VERSION.SDK_INT;
    public final String release = Build.VERSION.RELEASE;

    public OsData(Context context) {
    }
}
