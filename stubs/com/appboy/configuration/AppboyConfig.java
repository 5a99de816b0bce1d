// Stand-in for the Braze (Appboy) configuration (see Appboy): it holds the settings given. Only
// the members the app calls.
package com.appboy.configuration;

/**
 * Copies each Builder value as given, with any setting left unset staying null; build() checks
 * nothing and fills in no defaults.
 */
public class AppboyConfig {
    public final String apiKey;
    public final String customEndpoint;
    public final Boolean firebaseMessagingRegistrationEnabled;
    public final Boolean admMessagingRegistrationEnabled;
    public final String firebaseSenderId;
    public final Integer sessionTimeout;
    public final Boolean handlePushDeepLinksAutomatically;
    public final String smallNotificationIcon;
    public final String largeNotificationIcon;
    public final Integer triggerActionMinimumTimeIntervalSeconds;
    public final Boolean locationCollectionEnabled;
    public final Boolean newsfeedVisualIndicatorOn;
    public final Integer defaultNotificationAccentColor;
    public final Integer badNetworkDataFlushInterval;
    public final Integer goodNetworkDataFlushInterval;
    public final Integer greatNetworkDataFlushInterval;

    AppboyConfig(Builder b) {
        apiKey = b.apiKey;
        customEndpoint = b.customEndpoint;
        firebaseMessagingRegistrationEnabled = b.firebaseMessagingRegistrationEnabled;
        admMessagingRegistrationEnabled = b.admMessagingRegistrationEnabled;
        firebaseSenderId = b.firebaseSenderId;
        sessionTimeout = b.sessionTimeout;
        handlePushDeepLinksAutomatically = b.handlePushDeepLinksAutomatically;
        smallNotificationIcon = b.smallNotificationIcon;
        largeNotificationIcon = b.largeNotificationIcon;
        triggerActionMinimumTimeIntervalSeconds = b.triggerActionMinimumTimeIntervalSeconds;
        locationCollectionEnabled = b.locationCollectionEnabled;
        newsfeedVisualIndicatorOn = b.newsfeedVisualIndicatorOn;
        defaultNotificationAccentColor = b.defaultNotificationAccentColor;
        badNetworkDataFlushInterval = b.badNetworkDataFlushInterval;
        goodNetworkDataFlushInterval = b.goodNetworkDataFlushInterval;
        greatNetworkDataFlushInterval = b.greatNetworkDataFlushInterval;
    }

    @Override
    public String toString() {
        return "AppboyConfig{apiKey=" + apiKey + ", customEndpoint=" + customEndpoint
                + ", sessionTimeout=" + sessionTimeout + "}";
    }

    public static class Builder {
        String apiKey;
        String customEndpoint;
        Boolean firebaseMessagingRegistrationEnabled;
        Boolean admMessagingRegistrationEnabled;
        String firebaseSenderId;
        Integer sessionTimeout;
        Boolean handlePushDeepLinksAutomatically;
        String smallNotificationIcon;
        String largeNotificationIcon;
        Integer triggerActionMinimumTimeIntervalSeconds;
        Boolean locationCollectionEnabled;
        Boolean newsfeedVisualIndicatorOn;
        Integer defaultNotificationAccentColor;
        Integer badNetworkDataFlushInterval;
        Integer goodNetworkDataFlushInterval;
        Integer greatNetworkDataFlushInterval;

        public Builder setApiKey(String value) { apiKey = value; return this; }
        public Builder setCustomEndpoint(String value) { customEndpoint = value; return this; }
        public Builder setIsFirebaseCloudMessagingRegistrationEnabled(boolean value) { firebaseMessagingRegistrationEnabled = value; return this; }
        public Builder setAdmMessagingRegistrationEnabled(boolean value) { admMessagingRegistrationEnabled = value; return this; }
        public Builder setFirebaseCloudMessagingSenderIdKey(String value) { firebaseSenderId = value; return this; }
        public Builder setSessionTimeout(int value) { sessionTimeout = value; return this; }
        public Builder setHandlePushDeepLinksAutomatically(boolean value) { handlePushDeepLinksAutomatically = value; return this; }
        public Builder setSmallNotificationIcon(String value) { smallNotificationIcon = value; return this; }
        public Builder setLargeNotificationIcon(String value) { largeNotificationIcon = value; return this; }
        public Builder setTriggerActionMinimumTimeIntervalSeconds(int value) { triggerActionMinimumTimeIntervalSeconds = value; return this; }
        public Builder setIsLocationCollectionEnabled(boolean value) { locationCollectionEnabled = value; return this; }
        public Builder setNewsfeedVisualIndicatorOn(boolean value) { newsfeedVisualIndicatorOn = value; return this; }
        public Builder setDefaultNotificationAccentColor(int value) { defaultNotificationAccentColor = value; return this; }
        public Builder setBadNetworkDataFlushInterval(int value) { badNetworkDataFlushInterval = value; return this; }
        public Builder setGoodNetworkDataFlushInterval(int value) { goodNetworkDataFlushInterval = value; return this; }
        public Builder setGreatNetworkDataFlushInterval(int value) { greatNetworkDataFlushInterval = value; return this; }

        public AppboyConfig build() {
            return new AppboyConfig(this);
        }
    }
}
