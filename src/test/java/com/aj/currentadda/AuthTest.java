/*
 * Drives the sign-in screen end to end. Each test opens it from the home drawer's footer, fills
 * its fields, clicks, and checks field errors, toasts, the Firebase user and the stored
 * preferences. Accounts are created and signed out through FirebaseAuth beforehand, so sign-in and
 * taken-email cases have an account to meet. Success is detected by the screen finishing and
 * starting the home screen, which the tests then open themselves. Server and Firebase answers
 * arrive off the main thread, so checks after a network step go through waitFor or toast rather
 * than asserting at once.
 */
package com.aj.currentadda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.aj.currentadda.activities.AuthActivity;
import com.aj.currentadda.activities.MainActivity;
import com.aj.currentadda.models.SubscribeModel;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Sign in (email, Google), sign up and forgot password, with their field checks. */
public class AuthTest extends AppTestBase {

    /**
     * With nobody signed in, the footer item with identifier 1 is the sign-in entry. follow opens
     * the activity that this click asked to start, typed as AuthActivity by the return type.
     */
    private static AuthActivity openAuth() throws Exception {
        MainActivity main = startApp();
        clickFooter(main);
        return follow(main);
    }

    /** An email account that exists before the test, signed out. */
    private static void account(String email) {
        // Creating the user signs it in, so signOut is needed for the tests that assert
        // getCurrentUser is null before their own sign-in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * The sign-up form lives in a fragment tagged "signup". idle lets the transaction started by
     * the click run first, because requireView throws while the fragment has no view.
     */
    private static View signUpForm(AuthActivity auth) {
        auth.findViewById(R.id.txtSignUp).performClick();
        idle();
        return auth.getSupportFragmentManager().findFragmentByTag("signup").requireView();
    }

    /**
     * All three fields are set on every call, so repeated submits on the same form replace the
     * previous input completely.
     */
    private static void submit(View form, String name, String email, String password) {
        ((EditText) form.findViewById(R.id.etFullname)).setText(name);
        ((EditText) form.findViewById(R.id.etEmail)).setText(email);
        ((EditText) form.findViewById(R.id.etPassword)).setText(password);
        form.findViewById(R.id.btnSignUp).performClick();
    }

    /**
     * Returns null when the field shows no error, so assertNull can check that an earlier error
     * was cleared.
     */
    private static String error(View form, int id) {
        CharSequence e = ((EditText) form.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Waits for the screen to go back home, and opens the home screen it starts. */
    private static MainActivity home(Activity auth) {
        // The auth screen finishing marks the end of sign-in. Its next started intent must target
        // MainActivity, and opening home with that same intent passes along whatever extras it
        // carries.
        waitFor("home screen", auth::isFinishing);
        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return open(MainActivity.class, next);
    }

    /** Signs up through the drawer's sign-in screen and returns the home screen it lands on. */
    static MainActivity signedIn(String name, String email) throws Exception {
        AuthActivity auth = openAuth();
        submit(signUpForm(auth), name, email, "secret1");
        return home(auth);
    }

    /**
     * String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
     * throwing, until a toast containing the part appears or ten seconds pass.
     */
    private static void toast(String part) {
        waitFor("toast " + part, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part));
    }

    /**
     * Before signing in, the server account is subscribed to category 5 and the local database to
     * category 4. After sign-in, the local list must match the server's: 5 present and 4 gone.
     */
    @Test
    public void emailSignInRegistersAndStoresSubscriptions() throws Exception {
        AuthActivity auth = openAuth();
        String email = "omar.haddad@example.com";
        account(email);
        // Registering directly tells the test which token the server gives this email. The later
        // assertion expects the app's own registration for the same email to store that same
        // token.
        String token = App.API().postRegister(Map.of("email", email)).execute().body().getUserToken();
        App.API().postAddToSubscribes(token, "5", "p").execute();
        DBHandler db = new DBHandler(auth);
        // The handler opened on the auth screen's context is checked after sign-in, so it sees
        // whatever the app wrote in between.
        db.addToSubscribes(new SubscribeModel("4", "World"));

        ((EditText) auth.findViewById(R.id.etEmail)).setText(email);
        ((EditText) auth.findViewById(R.id.etPassword)).setText("secret1");
        auth.findViewById(R.id.btnSignIn).performClick();
        home(auth);
        assertEquals(token, SharedPreferencesHelper.getString("user_token", null));
        assertEquals("email", SharedPreferencesHelper.getString("provider", null));
        assertTrue(db.isSubscribed("5"));
        assertFalse(db.isSubscribed("4"));
    }

    @Test
    public void googleSignInUsesTheChosenAccountAndReportsACancel() throws Exception {
        AuthActivity auth = openAuth();
        auth.findViewById(R.id.btnGoogle).performClick();
        // A cancelled result for the Google account-picker intent must leave nobody signed in and
        // show the failure snackbar.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
        waitFor("cancel snackbar", () -> shows(auth, "Google Sign in failed."));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        auth.findViewById(R.id.btnGoogle).performClick();
        // The extras stand for the chosen account. The drawer header is later expected to show
        // exactly this name and email.
        Intent data = new Intent().putExtra("email", "maya.rivers@example.com").putExtra("name", "Maya Rivers");
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK, data);
        MainActivity main = home(auth);
        assertEquals("google", SharedPreferencesHelper.getString("provider", null));
        // The "" default makes a missing token fail the isEmpty check rather than throw.
        assertFalse(SharedPreferencesHelper.getString("user_token", "").isEmpty());
        // The drawer is opened first because shows only counts views that are currently shown.
        openDrawer(main);
        assertTrue(shows(main, "Maya Rivers"));
        assertTrue(shows(main, "maya.rivers@example.com"));
    }

    @Test
    public void signUpChecksItsFieldsRefusesATakenEmailAndSignsIn() throws Exception {
        AuthActivity auth = openAuth();
        account("lena.kowalski@example.com");
        View form = signUpForm(auth);
        // Each field breaks one rule: a blank-only name, an email without a domain, and a
        // five-character password against the minimum of 6 that the error string is formatted
        // with.
        submit(form, " ", "lena", "12345");
        assertEquals(auth.getString(R.string.str_signup_err_name), error(form, R.id.etFullname));
        assertEquals(auth.getString(R.string.str_input_err_email), error(form, R.id.etEmail));
        assertEquals(auth.getString(R.string.str_input_err_length, "6"), error(form, R.id.etPassword));

        // The fields are valid but the email already has an account, so the screen must stay open
        // with no user and show Firebase's "already in use" message.
        submit(form, "Lena K", "lena.kowalski@example.com", "secret2");
        toast("already in use");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(auth.isFinishing());

        // A valid submit on the same form clears the earlier name error before the sign-up goes
        // through.
        submit(form, "Nadia Stone", "nadia@example.com", "secret1");
        assertNull(error(form, R.id.etFullname));
        MainActivity main = home(auth);
        assertEquals("nadia@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        openDrawer(main);
        assertTrue(shows(main, "Nadia Stone"));
    }

    @Test
    public void forgotPasswordSendsOnlyForKnownEmails() throws Exception {
        AuthActivity auth = openAuth();
        account("lena.kowalski@example.com");
        // idle lets the dialog fragment be added before it is looked up by its tag.
        auth.findViewById(R.id.txtForgotPassword).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) auth.getSupportFragmentManager().findFragmentByTag("fragment_auth_forgot");
        EditText email = dialog.requireView().findViewById(R.id.etEmail);
        View send = dialog.requireView().findViewById(R.id.btnSend);

        // An empty email is refused locally. An unknown address gets a toast that names it, and
        // the dialog stays open. A known address gets the sent message, and the dialog closes.
        send.performClick();
        assertEquals(auth.getString(R.string.str_input_err_email), email.getError().toString());
        email.setText("nobody@example.com");
        send.performClick();
        toast("no account for nobody@example.com");
        assertTrue(dialog.isAdded());
        email.setText("lena.kowalski@example.com");
        send.performClick();
        toast(auth.getString(R.string.str_forgot_sent, "lena.kowalski@example.com"));
        // The dismissal is posted to the main looper, so idle runs it before isAdded is checked.
        idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void signInChecksItsFieldsAndReportsAWrongPassword() throws Exception {
        AuthActivity auth = openAuth();
        account("lena.kowalski@example.com");
        EditText email = auth.findViewById(R.id.etEmail);
        EditText password = auth.findViewById(R.id.etPassword);

        // These inputs use the same rules as sign-up: no domain and five characters, so both
        // errors appear and nothing is sent.
        email.setText("lena.kowalski");
        password.setText("12345");
        auth.findViewById(R.id.btnSignIn).performClick();
        assertEquals(auth.getString(R.string.str_input_err_email), email.getError().toString());
        assertEquals(auth.getString(R.string.str_input_err_length, "6"), password.getError().toString());

        email.setText("lena.kowalski@example.com");
        password.setText("wrong12");
        auth.findViewById(R.id.btnSignIn).performClick();
        // Valid input clears both field errors, but the wrong password still leaves no user, no
        // stored token and an open screen.
        assertNull(email.getError());
        assertNull(password.getError());
        toast("password is wrong");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(SharedPreferencesHelper.getString("user_token", null));
        assertFalse(auth.isFinishing());
    }

    @Test
    public void aServerErrorAtRegistrationClosesTheProgressAndSaysSo() throws Exception {
        AuthActivity auth = openAuth();
        account("lena.kowalski@example.com");
        // The failing server is set up after the screen is open and just before the click. The
        // Firebase sign-in still succeeds, and the registration call that follows is the one
        // expected to meet HTTP 500.
        serverErrors();
        ((EditText) auth.findViewById(R.id.etEmail)).setText("lena.kowalski@example.com");
        ((EditText) auth.findViewById(R.id.etPassword)).setText("secret1");
        auth.findViewById(R.id.btnSignIn).performClick();
        waitFor("server error", () -> shows(auth, auth.getString(R.string.str_err_server_connection)));
        // The latest dialog is expected to be the sign-in progress dialog. It must be closed once
        // the error is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(SharedPreferencesHelper.getString("user_token", null));
    }
}
