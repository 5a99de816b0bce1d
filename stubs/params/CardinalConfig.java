// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package params;

import collector.DataCollector;
import enums.Environment;
import enums.UiType;
import org.json.JSONArray;
import util.Logger;

public class CardinalConfig {
    public Environment environment = Environment.PRODUCTION;
    public int timeout = 8000;
    public boolean enableLogging;
    public int retries;
    public JSONArray renderTypes = new JSONArray();
    public UiType uiType = UiType.BOTH;
    public DataCollector dataCollector;
    public String requestorAppUrl = "";
    public final Logger logger = new Logger();
}
