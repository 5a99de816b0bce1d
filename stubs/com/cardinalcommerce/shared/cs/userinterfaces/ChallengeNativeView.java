// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// app calls. Its challenge always answers "not authenticated".
package com.cardinalcommerce.shared.cs.userinterfaces;

import android.app.Activity;
import android.os.Bundle;

import challenge.StepUpData;
import session.ChallengeSession;

/** The challenge screen: it asks nothing and ends the challenge as not authenticated. */
public class ChallengeNativeView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StepUpData data = (StepUpData) getIntent().getSerializableExtra("StepUpData");
        if (data != null) {
            ChallengeSession.getInstance().complete(new StepUpData("N", "Y", data.uiType, data.transactionId));
        }
        finish();
    }
}
