// Stand-in for Google Sign-In's GoogleSignInAccount: the chosen Google account. Its id is derived
// from the email; its id token is a URI whose query carries the email and name, which the
// GoogleAuthProvider stand-in reads back.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.nio.charset.Charset;
import java.util.UUID;

public class GoogleSignInAccount {

    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return UUID.nameUUIDFromBytes(email.getBytes(Charset.forName("UTF-8"))).toString();
    }

    public String getIdToken() {
        Uri.Builder token = new Uri.Builder()
                .scheme("standin-google-id-token")
                .authority("account")
                .appendQueryParameter("email", email);
        if (displayName != null) {
            token.appendQueryParameter("name", displayName);
        }
        return token.build().toString();
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
