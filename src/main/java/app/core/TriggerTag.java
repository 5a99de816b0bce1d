package app.core;

import k2.Logger2;

public final class TriggerTag {

    /**
     * Logging tag only; the class has no other members.
     */
    public static final String TAG = Logger2.getTag(TriggerTag.class);
}
