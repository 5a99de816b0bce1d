/*
 * Serializable holder for per-session objects; the constructor fills the page cache, config
 * registry, version and language characters and options, leaving the other fields null until set.
 */
package app.model;

import java.io.Serializable;
import java.util.Locale;

import session.UserSession;

import org.json.JSONObject;

import common.ConfigStore;
import common.StringChars;

public class SessionState implements Serializable {
    public char[] chars;
    public Transformer transformer;
    public UserSession cache;
    public AnimationListener animationListener;
    public EventLog eventLog;
    public ResultHandler handler;
    public JSONObject json;
    public Options options;
    public UserSession pageCache;
    public final ConfigStore registry;
    public ColorTheme themeColors;
    public char[] versionChars;
    public char[] languageChars;

    public SessionState() {
        this.pageCache = new UserSession(5);
        this.registry = ConfigStore.getInstance();
        this.versionChars = StringChars.toChars("2.2.5-4");
        // Captures the default locale's display language once at construction, so a later locale
        // change is not reflected here.
        this.languageChars = StringChars.toChars(Locale.getDefault().getDisplayLanguage());
        this.options = new Options();
    }

}
