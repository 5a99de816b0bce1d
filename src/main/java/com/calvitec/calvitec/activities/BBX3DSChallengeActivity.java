/*
 * Hosts a 3-D Secure challenge page in a ThreeDsWebViewFragment. It reads a URL and a POST body
 * from the launching intent, gives both to the fragment along with a ChallengeHost that overrides
 * nothing, and adds the fragment to the layout's container.
 */
package com.calvitec.calvitec.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calvitec.calvitec.R;

import app.maintenance.MaintenanceActivity;

import app.shop.ThreeDsWebViewFragment;

@Deprecated
public class BBX3DSChallengeActivity extends MaintenanceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_3ds_challenge);

        // Either extra may be missing from the intent, and the fragment then gets null for that
        // field.
        String urlString = getIntent().getStringExtra("url_string");
        byte[] postData = getIntent().getByteArrayExtra("post_data");

        ThreeDsWebViewFragment threeDsWebViewFragment = new ThreeDsWebViewFragment();
        threeDsWebViewFragment.challengeHost = new ThreeDsWebViewFragment.ChallengeHost() {

        };

        // The fields are set before the transaction is built, so the fragment already holds them
        // when it is attached.
        threeDsWebViewFragment.urlString = urlString;
        threeDsWebViewFragment.postData = postData;

        FragmentManager fragMan = this.getSupportFragmentManager();
        FragmentTransaction fragTrans = fragMan.beginTransaction();
        fragTrans.add(R.id.container, threeDsWebViewFragment);
        // The add goes through even after the activity's state has been saved, but it is not
        // restored if the activity is recreated.
        fragTrans.commitAllowingStateLoss();
    }

}
