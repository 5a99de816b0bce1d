// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package core;

/** The SDK's lifecycle: configure, then init, then continue with a challenge. */
public final class StateMachine {
    private StateMachine() {
    }

    public static boolean canTransition(SdkState from, SdkState to) {
        switch (to) {
            case Configured:
                return true;
            case InitStarted:
                return from != SdkState.NotConfigured;
            case InitCompleted:
                return from == SdkState.InitStarted;
            case Continue:
                return from == SdkState.InitCompleted || from == SdkState.Continue;
            default:
                return false;
        }
    }
}
