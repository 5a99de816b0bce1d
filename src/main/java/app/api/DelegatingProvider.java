/*
 * Implements ChallengeHandler by keeping the result callback it is given; only that callback is
 * stored from the constructor's arguments.
 */
package app.api;

import challenge.ChallengeHandler;

public class DelegatingProvider implements ChallengeHandler {
    public final CardinalChallengeHolder.ResultCallback delegate;

    public DelegatingProvider(CardinalChallengeHolder cardinalChallengeHolder, CardinalChallengeHolder.ResultCallback resultCallback) {
        this.delegate = resultCallback;
    }
}
