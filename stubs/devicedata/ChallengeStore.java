// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package devicedata;

import android.content.Context;

import collector.DataCollector;
import core.CardinalSdk;
import core.RequestData;
import org.json.JSONObject;

/** Keeps the data of the challenge in progress. */
public class ChallengeStore {
    private static ChallengeStore instance;

    public int step;
    public String jwt;
    public String transactionId;
    public JSONObject config;
    public String sessionId;

    public static synchronized ChallengeStore getInstance(Context context) {
        if (instance == null) {
            instance = new ChallengeStore();
        }
        return instance;
    }

    public void process(int step, DataCollector collector, CardinalSdk sdk, RequestData requestData, String jwt,
                        String transactionId, JSONObject config, String requestorAppUrl) {
        this.step = step;
        this.jwt = jwt;
        this.transactionId = transactionId;
        this.config = config;
        this.sessionId = requestData.sessionId;
    }
}
