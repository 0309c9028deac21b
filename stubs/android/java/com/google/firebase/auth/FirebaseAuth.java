// Stand-in for Firebase Auth's FirebaseAuth: a sign-in service kept on the device, not rebuilt.
// Accounts and the signed-in user live in SharedPreferences (file "firebase_auth_standin") of the
// Context FirebaseInitProvider gives, read on every call. Sign-up adds an account (refused if the
// email is in use), sign-in needs a known email and its password, a Google credential signs in
// its account (made if new), the user stays signed in until signOut, and a password-reset mail is
// accepted for a known email only. Each call returns a completed Task (failed ones carry an
// Exception whose message says why).
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.Locale;

public class FirebaseAuth {

    private static final String PREFS = "firebase_auth_standin";
    private static final String KEY_CURRENT = "current";
    private static final String ACCOUNT = "account:";
    private static final String PASSWORD = "password:";
    private static final String NAME = "name:";
    private static final int MIN_PASSWORD_LENGTH = 6;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth();
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        String email = prefs.getString(KEY_CURRENT, null);
        if (email == null || !exists(prefs, email)) {
            return null;
        }
        return user(prefs, email);
    }

    public void signOut() {
        prefs().edit().remove(KEY_CURRENT).commit();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        SharedPreferences prefs = prefs();
        String key = normalize(email);
        if (key.isEmpty() || password == null || password.isEmpty()) {
            return failed("An email address and a password are needed to sign in.");
        }
        if (!exists(prefs, key)) {
            return failed("There is no account for " + key + ".");
        }
        String stored = prefs.getString(PASSWORD + key, null);
        if (stored == null) {
            return failed("The account " + key + " signs in with Google, not with a password.");
        }
        if (!stored.equals(password)) {
            return failed("The password is wrong for " + key + ".");
        }
        return signedIn(prefs, key);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        SharedPreferences prefs = prefs();
        String key = normalize(email);
        if (key.isEmpty() || password == null) {
            return failed("An email address and a password are needed to sign up.");
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            return failed("The password must have at least " + MIN_PASSWORD_LENGTH
                    + " characters.");
        }
        if (exists(prefs, key)) {
            return failed("The email address " + key + " is already in use by another account.");
        }
        prefs.edit()
                .putString(ACCOUNT + key, "password")
                .putString(PASSWORD + key, password)
                .commit();
        return signedIn(prefs, key);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        SharedPreferences prefs = prefs();
        String key = credential == null ? "" : normalize(credential.getEmail());
        if (key.isEmpty()) {
            return failed("The sign-in credential names no account.");
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (!exists(prefs, key)) {
            editor.putString(ACCOUNT + key, "google");
        }
        if (credential.getDisplayName() != null) {
            editor.putString(NAME + key, credential.getDisplayName());
        }
        editor.commit();
        return signedIn(prefs, key);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        String key = normalize(email);
        if (key.isEmpty()) {
            source.setException(new Exception("An email address is needed."));
        } else if (!exists(prefs(), key)) {
            source.setException(new Exception("There is no account for " + key + "."));
        } else {
            // No mail leaves the device: a known email is all the reset needs here.
            source.setResult(null);
        }
        return source.getTask();
    }

    private static Task<AuthResult> signedIn(SharedPreferences prefs, String email) {
        prefs.edit().putString(KEY_CURRENT, email).commit();
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult());
        return source.getTask();
    }

    private static Task<AuthResult> failed(String message) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setException(new Exception(message));
        return source.getTask();
    }

    private static FirebaseUser user(SharedPreferences prefs, String email) {
        return new FirebaseUser(email, prefs.getString(NAME + email, null));
    }

    private static boolean exists(SharedPreferences prefs, String email) {
        return prefs.contains(ACCOUNT + email);
    }

    private static String normalize(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static SharedPreferences prefs() {
        return FirebaseInitProvider.appContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
