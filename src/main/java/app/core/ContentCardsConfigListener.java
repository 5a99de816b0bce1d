package app.core;

import android.content.Context;

import util.Logger2;

/**
 * Asks for the content cards once the server config enables them.
 */
public class ContentCardsConfigListener {
    public static final String TAG = Logger2.getTag(ContentCardsConfigListener.class);

    public final Context context;

    public ContentCardsConfigListener(Context context) {
        this.context = context;
    }
}
