// Stand-in for Firebase Auth's AuthResult: the value of a successful sign-in or sign-up Task.
// The app reads the user from FirebaseAuth.getCurrentUser(), so it carries nothing more.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
