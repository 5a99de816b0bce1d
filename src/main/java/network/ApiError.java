package network;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * A failed API call: the HTTP status, and the title and message of the body's "error" object
 * when the backend sent one, with the 3-D Secure step it asks for (device data collection first).
 */
public class ApiError extends Exception {

    public String code;
    public String statusCode;
    public String errorTitle;
    public String message;
    public JSONObject errorBody;
    public JSONObject threeDSData;
    public Response<?> response;

    public ApiError() {
    }

    public ApiError(Throwable cause) {
        super(cause);
        message = cause.getMessage();
    }

    public ApiError(Response<?> response) {
        this.response = response;
        code = statusCode = String.valueOf(response.code());
        try {
            errorBody = new JSONObject(response.errorBody().string());
            JSONObject error = errorBody.optJSONObject("error");
            if (error != null) {
                errorTitle = error.optString("title", null);
                message = error.optString("message", null);
                threeDSData = error.optJSONObject(error.has("threeDSDeviceDataCollection") ? "threeDSDeviceDataCollection" : "threeDSChallengeData");
            }
        } catch (Exception e) {
            // no JSON body: the status alone describes the failure
        }
    }

    public String getErrorCode() {
        return code;
    }

    public String getTitle() {
        return errorTitle;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
