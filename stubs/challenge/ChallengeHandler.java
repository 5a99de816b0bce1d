// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// app calls. Its challenge always answers "not authenticated".
package challenge;

/** The handler given to the SDK for a challenge; the app calls none of its members. */
public interface ChallengeHandler {
}
