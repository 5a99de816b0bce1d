/*
 * Starts a step-up challenge as a guest and checks that it starts the ChallengeHTMLView screen.
 * Once that screen runs, the receiver set on ChallengeSession must hear a failure for the same
 * transaction.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import challenge.StepUpData;

import com.cardinalcommerce.shared.cs.userinterfaces.ChallengeHTMLView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import params.ActionCode;
import session.ChallengeSession;
import start.AppDriver;
import validation.ValidateResponse;

/** Cardinal: a challenge still due opens the challenge screen, whose outcome reaches the checkout's receiver. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeScreenTest {

    @Test
    public void dueChallengeOpensItsScreen() throws Exception {
        AppDriver app = new AppDriver().start("NavigationActivity", "enter_as_guest", true);
        List<ValidateResponse> heard = new ArrayList<>();
        // The receiver only records each response it is handed, for the checks at the end.
        ChallengeSession.getInstance().receiver = (context, response, jwt) -> heard.add(response);
        ChallengeLauncher.startChallenge(new StepUpData("C", "N", "05", "tx-1"), app.activity, null);
        // settle hands back the intent that the challenge started.
        Intent screen = AppDriver.settle();
        assertEquals(ChallengeHTMLView.class.getName(), screen.getComponent().getClassName());
        app.start(screen); // it ends by itself, the checkout's receiver hearing its outcome
        assertEquals(ActionCode.FAILURE, heard.get(0).actionCode);
        // The transaction id is the one given as the last argument of the step-up data.
        assertEquals("tx-1", heard.get(0).transaction.id);
    }
}
