/*
 * Collects formatted log lines while test user logging is on. When flush() runs, they are sent in
 * a DeviceLogRequest through the SdkManager held in publisher. lock guards messages and
 * lastFlushTime, and both flush() and turning logging off empty the buffer.
 */
package app.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.Logger2;
import app.helpers.StringUtils;

/**
 * Buffers test user device log messages and submits them when flushed.
 */
public class DeviceLogBuffer {
    public static final String logTag = Logger2.getTag(DeviceLogBuffer.class);
    public boolean testUserLogging = false;
    public final Object lock = new Object();
    public final List<String> messages = new ArrayList<>(32);
    public long lastFlushTime;
    public SessionState publisher;

    /**
     * Returns null when tag is empty, or when message is empty and the throwable has no message.
     * Example: tag "T", message null and throwable message "boom" give "<date> T: boom". The
     * result is cut to at most 1000 characters.
     */
    public static String formatMessage(String tag, String message, Throwable add1) {
        String message2 = null;
        if (StringUtils.isNullOrEmpty(tag)) {
            return message2;
        }
        if (StringUtils.isNullOrEmpty(message)) {
            if (add1 == null || StringUtils.isNullOrEmpty(add1.getMessage())) {
                return message2;
            }
        }
        message2 = DateTimeUtils.formatDate(new Date(), bo.app.i_2.ANDROID_LOGCAT) + " " + tag;
        if (message != null) {
            message2 = message2 + ": " + message;
        }
        if (add1 != null && add1.getMessage() != null) {
            message2 = message2 + ": " + add1.getMessage();
        }
        return message2.substring(0, Math.min(message2.length(), 1000));
    }

    public void setTestUserLogging(final boolean en) {
        synchronized (lock) {
            if (!en) {
                messages.clear();
            } else {
                Logger2.info(logTag, "Test user device logging is enabled.", false);
            }
        }
        // Set after the lock is released. Turning logging off discards the buffered messages
        // first.
        testUserLogging = en;
    }

    public void flush() {
        synchronized (lock) {
            if (publisher != null) {
                // Copying lets the request keep its own list while messages is cleared below. With
                // no publisher, the buffered messages are simply dropped.
                final List<String> messageList = new ArrayList<>();
                for (String message : messages) {
                    messageList.add(message);
                }
                final SessionState p = publisher;
                final long l = lastFlushTime;

                // Publish all the messages we have queued up
                SdkManager aPack = (SdkManager) p;
                final DeviceLogRequest context = new DeviceLogRequest(aPack.config.getEndpoint(), messageList, l, aPack.userId);
                aPack.submitRequest(context);
            }
            messages.clear();
            lastFlushTime = 0;
        }
    }
}
