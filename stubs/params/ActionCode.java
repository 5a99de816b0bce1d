// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package params;

/** How a validation ended; the checkout reads ordinal 1 as success and 5 as timeout. */
public enum ActionCode {
    NOACTION,
    SUCCESS,
    FAILURE,
    ERROR,
    CANCEL,
    TIMEOUT
}
