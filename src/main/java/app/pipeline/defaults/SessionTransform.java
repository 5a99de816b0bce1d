package app.pipeline.defaults;

import app.session.UserSession;

/**
 * The transform that works on a pipeline's session.
 */
public class SessionTransform {
    public final UserSession session;

    public SessionTransform(UserSession session) {
        this.session = session;
    }
}
