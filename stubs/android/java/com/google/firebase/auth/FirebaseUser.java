// Stand-in for Firebase Auth's FirebaseUser: the signed-in account as stored on the device
// (email, display name for a Google account, no photo).
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String email;
    private final String displayName;

    FirebaseUser(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    /** The Google account's name; null for an email/password account. */
    public String getDisplayName() {
        return displayName;
    }

    /** No account here has a photo. */
    public Uri getPhotoUrl() {
        return null;
    }
}
