// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package core;

/** An SDK error event: the Cardinal error code and its description. */
public class HttpResponse {
    public final int code;
    public String description;

    public HttpResponse(int code) {
        this(code, "Cardinal error " + code);
    }

    public HttpResponse(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
