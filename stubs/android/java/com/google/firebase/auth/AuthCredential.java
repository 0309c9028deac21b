// Stand-in for Firebase Auth's AuthCredential: what a sign-in provider vouches for (here the
// email and display name of a Google account), handed to FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {

    private final String email;
    private final String displayName;

    AuthCredential(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    String getEmail() {
        return email;
    }

    String getDisplayName() {
        return displayName;
    }
}
