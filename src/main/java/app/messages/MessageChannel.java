/*
 * The channels through which a message can be delivered, including an UNKNOWN value.
 */
package app.messages;

public enum MessageChannel {
    PUSH,
    INAPP_MESSAGE,
    NEWS_FEED,
    UNKNOWN,
}
