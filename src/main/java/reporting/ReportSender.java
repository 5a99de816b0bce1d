package reporting;

import encoding.PayloadEncoder;
import jsonencoding.JsonPayloadEncoder;

/**
 * Sends crash reports on to the event transport, as JSON made by ENCODER.
 */
public final class ReportSender {
    public static final PayloadEncoder ENCODER = new JsonPayloadEncoder();
}
