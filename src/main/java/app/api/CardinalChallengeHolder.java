package app.api;

import cardinal.Cardinal;

public class CardinalChallengeHolder {
    public Cardinal sdk;

    /**
     * Each holder takes its client from Cardinal.getInstance().
     */
    public CardinalChallengeHolder(){
        sdk = Cardinal.getInstance();
    }
    public interface ValidationCallback {

    }

    public interface ResultCallback {

    }
}
