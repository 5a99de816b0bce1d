/*
 * Runs one API request and hands each part of its response to listeners. run() calls
 * executeRequest(), which sends a GET or a PUT based on the request's HTTP verb and wraps the
 * reply in an ErrorResponse. processResponse() then reports success or failure to the request and
 * publishes feed, Content Cards, server config, triggered action, in-app message and geofence
 * updates. The feed and Content Cards events go to errorBus, and all the others go to eventBus.
 * request.onComplete runs on every path, and when no response could be processed the request also
 * gets onFailure and a ListProductsFragment event is published.
 */
package app.core;

import android.content.SharedPreferences;
import android.net.Uri;

import bo.app.av;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import events.ContentCardsUpdatedEvent;
import events.FeedUpdatedEvent;
import com.appboy.Appboy;
import util.Logger2;

/**
 * Task for executing a single API request -> response transaction.
 */
public class ApiRequestTask implements Runnable {
    public static final String logTag = Logger2.getTag(ApiRequestTask.class);

    public final ActionRequest request;
    public final AmountValidator eventBus;
    public final AmountValidator errorBus;
    /**
     * Default headers built in the constructor; this same map object is sent with whichever GET or
     * PUT the task makes.
     */
    public final Map<String, String> headers;
    /**
     * Cast to SdkManager in processResponse to read the user id passed to the feed, Content Cards
     * and in-app message handling.
     */
    public final SessionState httpClient;
    /**
     * Supplies the cached server config, its lock, its SharedPreferences and the Content Cards
     * listener used when a server config arrives.
     */
    public final ResponseCache configStorage;
    public final SessionStorage requestFactory;
    public final bo.app.EventStore feedManager;
    public final ErrorHandler contentCardsManager;

    public ApiRequestTask(ActionRequest atomicEvent, ExecutionContext v, SessionStorage canonicalName, AmountValidator string, AmountValidator shardedJedisConfig,
            bo.app.EventStore timeInterval, SessionState ComprehensiveHttpResponse, ResponseCache btC, ErrorHandler mHandler) {
        request = atomicEvent;
        eventBus = string;
        errorBus = shardedJedisConfig;
        Map<String, String> tags = new HashMap<>();
        tags.put("Accept-Encoding", "gzip, deflate");
        tags.put("Content-Type", "application/json");
        headers = tags;
        // The request receives the shared map already holding the two default headers, and
        // whatever the map holds afterwards is what executeRequest sends.
        request.addHeaders(headers);
        requestFactory = canonicalName;
        feedManager = timeInterval;
        httpClient = ComprehensiveHttpResponse;
        configStorage = btC;
        contentCardsManager = mHandler;
    }

    public ErrorResponse executeRequest() throws av {
        ActionRequest request = this.request;
        Uri requestUri = request.getUri();
        String uriTag = UriUtils.TAG;
        URI uri;
        try {
            // On URISyntaxException the error is logged and uri is left null before the switch
            // runs.
            uri = new URI(requestUri.toString());
        } catch (URISyntaxException e) {
            Logger2.error(UriUtils.TAG, "Could not create URI from uri [" + requestUri.toString() + "]");
            uri = null;
        }
        JSONObject parameters;
        // Cases are the ordinals of the request's HTTP verb
        switch (request.getHttpVerb().ordinal()) {
            case 1:
                // A PUT needs a JSON payload. Example: with ordinal 1 and getPayload() returning
                // null, the error is logged, requestFactory is never called, and the null result
                // makes run() fail the task.
                if ((parameters = request.getPayload()) != null) {
                    return new ErrorResponse(requestFactory.put(uri, headers, parameters), request, httpClient);
                } else {
                    Logger2.error(logTag, "Could not parse request parameters for put request to [%s], cancelling request.");
                    return null;
                }
            case 0:
                return new ErrorResponse(requestFactory.get(uri, headers), request, httpClient);
            // Any ordinal other than 0 or 1 also returns null, which run() treats as a failure.
            default:
                Logger2.warn(logTag, "Received a request with an unknown Http verb: [" + request.getHttpVerb() + "]");
                return null;
        }
    }

    public void processResponse(ErrorResponse apiResponse) {
        // A null serverError means success, and only errorBus is passed on. Otherwise onFailure
        // gets both buses and the error. The payload sections below are handled in either case.
        if (apiResponse.serverError == null) {
            request.onSuccess(errorBus, apiResponse);
        } else {
            Logger2.error(logTag, "Received server error from request: " + apiResponse.serverError.getDescription());
            request.onFailure(eventBus, errorBus, apiResponse.serverError);
        }
        // The cast requires httpClient to be an SdkManager; otherwise a ClassCastException reaches
        // run(), which fails the task.
        final String sessionUserId = ((SdkManager) (httpClient)).userId;
        if (apiResponse.feedJson != null) {
            try {
                // A null result publishes nothing. A JSONException skips only the feed, and the
                // sections after it still run.
                FeedUpdatedEvent feedUpdatedEvent = feedManager.updateFeed(apiResponse.feedJson, sessionUserId);
                if (feedUpdatedEvent != null) {
                    ((BoxDetailFragment) errorBus).publish(feedUpdatedEvent, FeedUpdatedEvent.class);
                }
            } catch (JSONException e) {
                Logger2.warn(logTag, "Unable to update/publish feed.");
            }
        }

        if (apiResponse.contentCardsJson != null) {
            try {
                ContentCardsUpdatedEvent contentCardsUpdatedEvent = contentCardsManager.processContentCards(apiResponse.contentCardsJson, sessionUserId);
                if (contentCardsUpdatedEvent != null) {
                    ((BoxDetailFragment) errorBus).publish(contentCardsUpdatedEvent, ContentCardsUpdatedEvent.class);
                }
            } catch (JSONException je) {
                Logger2.errorException(logTag, "Encountered JSON exception while parsing Content Cards update. Unable to publish Content Cards update event.", je);
            }
        }

        if (apiResponse.serverConfig != null) {
            ServerConfig serverConfig = apiResponse.serverConfig;
            // True when this config switches Content Cards from disabled to enabled
            boolean enablementChanged = !configStorage.isContentCardsEnabled() && serverConfig.contentCardsEnabled;
            // Update response cache configurations w/ the server configuration
            synchronized (configStorage.lock) {
                // The config is swapped under configStorage.lock, after enablementChanged has
                // already been read from the cache.
                configStorage.serverConfig = serverConfig;
            }
            // Example: if the cache reports Content Cards disabled and the new config enables
            // them, a refresh is requested. If the cache already reported them enabled, or the new
            // config disables them, nothing is requested.
            if (enablementChanged) {
                Logger2.debug(ResponseCache.TAG, "Server config updated for Content Cards from disabled to enabled");
                // contentCardsListener must be a ContentCardsConfigListener, because its context
                // is used to reach the Appboy instance.
                ContentCardsConfigListener configListener = (ContentCardsConfigListener) configStorage.contentCardsListener;
                Logger2.debug(ContentCardsConfigListener.TAG, "Content cards enabled in server config. Requesting Content Cards refresh.");
                Appboy.getInstance(configListener.context).requestContentCardsRefresh(false);
            }

            try {
                // A null blacklist leaves that key's previously stored value in place, while every
                // other key is overwritten. apply() writes asynchronously.
                SharedPreferences.Editor editor = configStorage.preferences.edit();
                if (serverConfig.blacklistedEvents != null) {
                    editor.putString("blacklisted_events", new JSONArray(serverConfig.blacklistedEvents).toString());
                }
                if (serverConfig.blacklistedAttributes != null) {
                    editor.putString("blacklisted_attributes", new JSONArray(serverConfig.blacklistedAttributes).toString());
                }
                if (serverConfig.blacklistedPurchases != null) {
                    editor.putString("blacklisted_purchases", new JSONArray(serverConfig.blacklistedPurchases).toString());
                }
                editor.putLong("config_time", serverConfig.configTime);
                editor.putInt("geofences_min_time_since_last_request", serverConfig.geofencesMinTimeSinceLastRequest);
                editor.putInt("geofences_min_time_since_last_report", serverConfig.geofencesMinTimeSinceLastReport);
                editor.putInt("geofences_max_num_to_register", serverConfig.geofencesMaxNumToRegister);
                editor.putBoolean("geofences_enabled", serverConfig.geofencesEnabled);
                editor.putBoolean("geofences_enabled_set", serverConfig.geofencesEnabledSet);
                editor.putLong("messaging_session_timeout", serverConfig.messagingSessionTimeout);
                editor.putBoolean("test_user_device_logging_enabled", serverConfig.testUserDeviceLoggingEnabled);
                editor.putBoolean("push_delivery_events_enabled", serverConfig.pushDeliveryEventsEnabled);
                editor.putBoolean("content_cards_enabled", serverConfig.contentCardsEnabled);
                editor.apply();
            } catch (Exception e) {
                // Persistence failures are only logged, and the TabClickListener event carrying
                // the config is still published afterwards.
                Logger2.warnException(ResponseCache.TAG, "Could not persist server config to shared preferences.", e);
            }
            ((BoxDetailFragment) eventBus)
                    .publish(new TabClickListener(apiResponse.serverConfig), TabClickListener.class);
        }

        if (apiResponse.triggeredActions != null) {
            ((BoxDetailFragment) eventBus)
                    .publish(new TriggeredActionsEvent(apiResponse.triggeredActions), TriggeredActionsEvent.class);
        }

        if (apiResponse.inAppMessage != null) {
            // The in-app message is published only for a TemplatedMessageRequest, after that
            // request's templateData has been applied. For any other request type the message is
            // dropped.
            if (request instanceof TemplatedMessageRequest) {
                TemplatedMessageRequest dispatcherMessageParam = (TemplatedMessageRequest) request;
                apiResponse.inAppMessage.applyTemplateData(dispatcherMessageParam.templateData);
                ((BoxDetailFragment) eventBus)
                        .publish(new Analytics(dispatcherMessageParam.trigger, apiResponse.inAppMessage, sessionUserId), Analytics.class);
            }
        }

        if (apiResponse.geofences != null) {
            ((BoxDetailFragment) eventBus)
                    .publish(new ProductFragments(apiResponse.geofences), ProductFragments.class);
        }
    }

    @Override
    public void run() {
        try {
            // executeRequest can return null (PUT without a payload, unknown verb) or throw. Both
            // paths skip the early return and end in the onFailure call after the finally block.
            ErrorResponse apiResponse = executeRequest();
            if (apiResponse == null) {
                Logger2.warn(logTag, "Api response was null, failing task.");
            } else {
                processResponse(apiResponse);
                ((BoxDetailFragment) eventBus)
                        .publish(new BoxLoadListener(request), BoxLoadListener.class);
                ((BoxDetailFragment) eventBus)
                        .publish(new RequestProcessedEvent(request), RequestProcessedEvent.class);
                // Returning here still runs the finally block, so a successful task gets
                // onComplete but never reaches the failure handling below.
                return;
            }
        } catch (Exception e) {
            // An exception of type av also publishes a FavoriteModalListener event, and every
            // exception is then logged as a warning.
            if (e instanceof av) {
                Logger2.debugException(logTag, "Experienced network communication exception processing API response. Sending network error event. " + e.getMessage(), e);
                ((BoxDetailFragment) eventBus)
                        .publish(new FavoriteModalListener(request), FavoriteModalListener.class);
            }
            Logger2.warnException(logTag, "Experienced exception processing API response. Failing task.", e);
        } finally {
            // This runs on every path, so on failure onComplete comes before the onFailure call
            // and the ListProductsFragment event that follow.
            request.onComplete(eventBus);
        }
        // Reached when no valid response could be processed
        request.onFailure(eventBus, errorBus, new RequestError("An error occurred during request processing, resulting in no valid response being received. Check the error log for more details."));
        ((BoxDetailFragment) eventBus)
                .publish(new ListProductsFragment(request), ListProductsFragment.class);
    }
}
