// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// app calls. Its challenge always answers "not authenticated".
package customization;

import java.io.Serializable;

/** Colours and fonts of the challenge screens; the stand-in screens use none of them. */
public class ChallengeUiCustomization implements Serializable {
}
