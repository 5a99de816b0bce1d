/*
 * The layout templates a message can be rendered with, including a CONTROL value.
 */
package app.messages;

public enum  MessageTemplate {
    BANNER,
    CAPTIONED_IMAGE,
    DEFAULT,
    SHORT_NEWS,
    TEXT_ANNOUNCEMENT,
    CONTROL
}
