// Stand-in for Firebase Auth's GoogleAuthProvider: turns the id token of a Google account (as
// made by the GoogleSignIn stand-in: a URI whose query carries the account's email and name)
// into an AuthCredential.
package com.google.firebase.auth;

import android.net.Uri;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /**
     * A token that names no email gives a credential FirebaseAuth refuses. The access token is
     * not needed.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        String email = null;
        String name = null;
        if (idToken != null) {
            Uri token = Uri.parse(idToken);
            if (token.isHierarchical()) {
                email = token.getQueryParameter("email");
                name = token.getQueryParameter("name");
            }
        }
        return new AuthCredential(email, name);
    }
}
