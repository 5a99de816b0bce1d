// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package devicedata;

import org.json.JSONObject;

import store.Cache;
import util.Logger;

/** What the SDK gathers about the device before init. */
public class DeviceData {
    public final Logger logger = new Logger();
    public Cache extras;
    public Cache location;
    public TelephonyData telephony;
    public OsData osData;
    public BuildData buildData;
    public AppData appData;
    public char[] instanceId;
    public JSONObject capabilities;
    public SessionData sessionData;
}
