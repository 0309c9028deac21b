// Stand-in for Google Sign-In's GoogleSignIn: a sign-in service, not rebuilt. The result data of
// the sign-in intent (see GoogleSignInClient) names the chosen account in the String extras
// "email" (EXTRA_EMAIL) and "name" (EXTRA_NAME, optional). Data that is null or names no email
// means the sign-in was cancelled: the Task fails with an ApiException of status CANCELED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignIn {

    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.trim().isEmpty()) {
            source.setException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        } else {
            source.setResult(new GoogleSignInAccount(email.trim(), data.getStringExtra(EXTRA_NAME)));
        }
        return source.getTask();
    }
}
