// Stand-in for the Facebook share dialog: the Facebook app can't be reached here. Only the members
// the app calls.
package com.facebook.share.widget;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class ShareDialog {
    public ShareDialog(Fragment fragment) {}

    // No dialog is ever shown here, so the callback is never called.
    public void registerCallback(CallbackManager callbackManager, FacebookCallback callback) {
    }
}
