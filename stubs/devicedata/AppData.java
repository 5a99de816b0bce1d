// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package devicedata;

import android.content.Context;

public class AppData {
    public final String packageName;

    public AppData(Context context) {
        packageName = context.getPackageName();
    }
}
