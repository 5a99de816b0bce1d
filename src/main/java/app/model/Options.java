package app.model;

import java.io.Serializable;

/**
 * The options of a session, as the SDK was configured.
 */
public class Options implements Serializable {
}
