package app.api;

import sdk.CardinalClient;

public class CardinalChallengeHolder {
    public CardinalClient sdk;

    /**
     * Each holder takes its client from CardinalClient.getInstance().
     */
    public CardinalChallengeHolder(){
        sdk = CardinalClient.getInstance();
    }
    public interface ValidationCallback {

    }

    public interface ResultCallback {

    }
}
