// Stand-in for Google Sign-In's GoogleSignInClient: getSignInIntent() gives an Intent with the
// action ACTION_SIGN_IN. Whatever handles it (a test, or the app's host on a device) returns
// result data naming the chosen account in the extras GoogleSignIn.EXTRA_EMAIL and
// GoogleSignIn.EXTRA_NAME. On a device with nothing handling the action, starting it fails.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "standin.google.signin.action.SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
