/*
 * Loads and holds the app's shared configuration in static fields. loadConfig sends a core config
 * request and a main config request together, keeping the main reply, or the bundled country
 * config on failure, in pendingConfig. It then fetches subscription verticals and merges them into
 * pendingConfig before publishing it as config, after which catalog config and brand requests fill
 * in more of it. getConfig falls back to the bundled config while nothing is loaded, and the
 * lookup methods search the subscription options of whatever config it returns.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import android.content.Context;
import android.os.Build;

import com.calvitec.calvitec.apis.ConfigApi;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionOption;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionVertical;
import com.calvitec.calvitec.models.config.CoreConfig;
import com.calvitec.calvitec.models.wrappers.BBXSubscriptionVerticalCollection;

import java.util.Locale;

import retrofit2.Response;

public class ConfigManager {

    /**
     * Set only after subscription data has been merged into pendingConfig; while it is null,
     * getConfig returns the bundled country config.
     */
    public static BBXConfig config;
    /**
     * Filled by its own request, independent of the main config; it stays null if that request
     * fails.
     */
    public static CoreConfig coreConfig;

    /**
     * Holds the config between its arrival and the subscription merge; the subscription callback
     * reads it, so it is assigned before that request is sent.
     */
    public static BBXConfig pendingConfig;

    /**
     * Returns the cancellation terms of the first subscription option, across all verticals in
     * order, whose id matches; returns null for a null id, no config or no match.
     */
    public static String getCancellationTerms(Integer id) {
        if (id != null && getConfig() != null) {
            for (BBXConfigSubscriptionVertical vertical : getConfig().getConfigSubscriptionVerticals()) {
                for (BBXConfigSubscriptionOption option : vertical.getSubscriptionConfigOptions()) {
                    // Comparing intValue avoids comparing the Integer objects by reference.
                    if (option.getId().intValue() == id.intValue()) {
                        return option.getCancellationTerms();
                    }
                }
            }
        }
        return null;
    }

    /**
     * The fallback is not stored in config, so each call while config is null asks Region again
     * and a later load still replaces it; returns null when there is neither config nor a context.
     */
    public static BBXConfig getConfig() {
        if (config == null) {
            if(UserSession.getContext() != null) {
                return Region.getConfig(UserSession.getContext().getResources());
            }
        }
        return config;
    }

    /**
     * Sends requests only while config is null; otherwise it answers the callback at once with the
     * loaded config. Two calls made before the first load finishes each start their own set of
     * requests.
     */
    public static void loadConfig(Context context, ApiCallback<BBXConfig> callback) {

        if (config == null) {

            ConfigApi api = ApiFactory.createRetrofit().create(ConfigApi.class);

            // The device language code and OS release go out as values of the config request.
            String deviceLanguage = Locale.getDefault().getLanguage();
            String deviceOsVersion = Build.VERSION.RELEASE;

            // Runs after the main config reply on both its success and failure paths, so
            // pendingConfig has been assigned by then.
            ApiCallback subscriptionCallback = new ApiCallback() {
                @Override
                public void success(Object o, Response response) {
                    BBXSubscriptionVerticalCollection collection = (BBXSubscriptionVerticalCollection) o;
                    try {
                        // Both merges read the same collection, once for regular subscriptions and
                        // once for gift subscriptions.
                        pendingConfig.mergeSubscriptionVerticalCollection(collection);
                        pendingConfig.mergeGiftSubscriptionVerticalCollection(collection);
                        // Published only after both merges succeed; if either throws, config stays
                        // null and the bundled config is what the caller receives below.
                        config = pendingConfig;

                        // These follow-up callbacks write into config after the caller has been
                        // answered, so catalog and brand data can arrive later than the config
                        // itself.
                        api.getCatalogConfig("android").enqueue(new CatalogConfigCallback(this));
                        ApiFactory.createProductApi().getBrandsV2().enqueue(new BrandsCallback(this));
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }

                    // With config still unset, getConfig answers with the bundled country config.
                    if (callback != null) {
                        // Callers get a null Response both here and on the already-loaded path.
                        callback.success(getConfig(), null);
                    }

                }
                @Override
                public void failure(ApiError apiError) {
                    if (callback != null) {
                        callback.failure(apiError);
                    }
                }
            };

            // Nothing waits for this reply: the caller is answered without the core config, and a
            // failure leaves coreConfig as it was.
            api.getCoreConfig().enqueue(new ApiCallback() {
                @Override
                public void success(Object o, Response response) {
                    coreConfig= (CoreConfig) o;
                }

                @Override
                public void failure(ApiError apiError) {
                }
            });

            api.getConfig("android",
                    deviceLanguage, "2.31",
                    deviceOsVersion,
                    "2.0",
                    "4")
            .enqueue(new ApiCallback() {
                @Override
                public void success(Object o, Response response) {

                    ConfigManager.pendingConfig = (BBXConfig) o;
                    ApiFactory.createProductApi()
                            .getProductSubscriptions()
                            .enqueue(subscriptionCallback);

                }
                @Override
                public void failure(ApiError apiError) {
                    // fall back to the bundled country config
                    ConfigManager.pendingConfig = Region.getConfig(context.getResources());
                    // The subscription step runs just as on success, so only a subscription
                    // failure reaches the caller's failure method.
                    ApiFactory.createProductApi()
                            .getProductSubscriptions()
                            .enqueue(subscriptionCallback);

                }
            });

        } else if (callback != null) {
            callback.success(config, null);
        }

    }

    /**
     * True when any regular, non-gift subscription vertical of the current config has an option
     * with this id; null ids, null option lists and null option ids count as no match.
     */
    public static boolean isSubscriptionOption(Integer id) {
        boolean isSubscription = false;
        if(id == null) {
            return isSubscription;
        }

        BBXConfig config = getConfig();
        if (config != null && config.getConfigSubscriptionVerticals() != null) {
            for (BBXConfigSubscriptionVertical vertical : config.getConfigSubscriptionVerticals()) {
                if (vertical.getSubscriptionConfigOptions() != null) {
                    for (BBXConfigSubscriptionOption option : vertical.getSubscriptionConfigOptions()) {
                        if (option.getId() != null && option.getId().intValue() == id.intValue()) {
                            isSubscription = true;
                            // break leaves only the inner loop; the outer loop keeps scanning the
                            // remaining verticals, which cannot change a true result.
                            break;
                        }
                    }
                }
            }
        }

        return isSubscription;
    }

    /**
     * Runs the same search as isSubscriptionOption, but over the gift subscription verticals.
     */
    public static boolean isGiftSubscriptionOption(Integer id) {
        boolean isGiftSubscription = false;

        if(id == null) {
            return isGiftSubscription;
        }

        BBXConfig config = getConfig();

        if (config != null && config.getConfigGiftSubscriptionVerticals() != null) {
            for (BBXConfigSubscriptionVertical vertical : config.getConfigGiftSubscriptionVerticals()) {
                if (vertical.getSubscriptionConfigOptions() != null) {
                    for (BBXConfigSubscriptionOption option : vertical.getSubscriptionConfigOptions()) {
                        if (option.getId() != null && option.getId().intValue() == id.intValue()) {
                            isGiftSubscription = true;
                            break;
                        }
                    }
                }
            }
        }

        return isGiftSubscription;
    }

}
