// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import challenge.ChallengeReceiver;
import org.json.JSONObject;
import params.ActionCode;
import params.CardinalConfig;
import util.Logger;
import validation.ValidateResponse;

import java.lang.ref.WeakReference;
import java.util.UUID;

/** The SDK's state: its configuration, the running session and the listeners it reports to. */
public class CardinalSdk {
    public static SdkState state = SdkState.NotConfigured;
    public static final Logger logger = new Logger();
    public static WeakReference<Context> applicationContext;
    public static JSONObject configJson;
    public static boolean calledFromSdk;
    private static CardinalSdk instance;

    public CardinalConfig config;
    public InitService initListener;
    public ChallengeReceiver challengeHandler;
    public String jwt;
    public final RequestData requestData = new RequestData();
    public WeakReference<Activity> activityRef;
    public WeakReference<Context> activityContextRef;
    public int retries;
    private final String instanceId = UUID.randomUUID().toString();

    public static synchronized CardinalSdk getInstance() {
        if (instance == null) {
            instance = new CardinalSdk();
        }
        return instance;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getSdkAppId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : instanceId;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    /** An init that could not start: the init listener hears an error. */
    public void reportError(final HttpResponse response) {
        logger.log(response, requestData.sessionId);
        final InitService listener = initListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onValidated(new ValidateResponse(ActionCode.ERROR, null, response.description), null);
                }
            });
        }
    }

    /** Ends a challenge with the given code: the challenge handler hears it on the main thread. */
    public void handleAction(final ActionCode actionCode, final HttpResponse response, final Activity activity, final String serverJwt) {
        if (response != null) {
            logger.log(response, requestData.sessionId);
        }
        final ChallengeReceiver receiver = challengeHandler;
        if (receiver != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    receiver.handleCardinalResponse(activity, new ValidateResponse(actionCode, null,
                            response != null ? response.description : ""), serverJwt);
                }
            });
        }
    }

    /** Called by InitTask when the session is set up. */
    public void completeInit(String sessionId) {
        requestData.sessionId = sessionId;
        state = SdkState.InitCompleted;
        if (initListener != null) {
            initListener.onSetupCompleted(sessionId);
        }
    }
}
