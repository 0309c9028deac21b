/*
 * Signs the user in through Firebase, either with email and password or with a Google account,
 * then registers that user with the app's own server. Both paths, and the sign-up fragment through
 * successSignUp, end in createUserIfNotExist. That method reads the current Firebase user and
 * sends its email, name, photo, provider and OneSignal push id. On a good answer it stores the
 * user token and the subscribed categories locally. loginProvider must be set before that call,
 * because both the request and the stored "provider" preference take it. The progress dialog
 * opened at the start of an attempt is closed by the callbacks once the attempt ends.
 */
package com.aj.currentadda.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aj.currentadda.App;
import com.aj.currentadda.DBHandler;
import com.aj.currentadda.R;
import com.aj.currentadda.fragments.AuthSignupFragment;
import com.aj.currentadda.fragments.DialogAuthForgot;
import com.aj.currentadda.models.RespModel;
import com.aj.currentadda.models.SubscribeModel;
import com.aj.currentadda.utils.MyUtils;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.onesignal.OneSignal;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    /**
     * Kept so onDestroy can cancel a registration still in flight; null until the first
     * registration is sent.
     */
    private Call<RespModel> callPostRegister = null;
    private DBHandler db;
    private AppCompatButton btnSignIn;
    private ImageButton btnGoogle;
    private TextView txtSignUp;
    private TextView txtForgotPassword;
    private TextInputEditText etEmail;
    private TextInputEditText etPassword;
    private View parentLayout;
    private ProgressDialog progressDialog;
    /**
     * OneSignal push id. It can still be null when read in onCreate, so createUserIfNotExist reads
     * it again before sending it.
     */
    private String mOneSignalPlayerId;
    /**
     * Set to "email" or "google" before each sign-in reaches createUserIfNotExist. It is sent with
     * the registration and saved as the "provider" preference.
     */
    private String loginProvider = "";
    /**
     * Both flags come from the launching intent. Only when both are true does a finished sign-in
     * just close this screen instead of opening MainActivity.
     */
    boolean fromComments = false;
    boolean fromNewsDetail = false;
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        initViews();
        db = new DBHandler(this);
        intent = getIntent();
        fromComments = intent.getBooleanExtra("fromComments", false);
        fromNewsDetail = intent.getBooleanExtra("fromNewsDetail", false);
        mOneSignalPlayerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        Log.d("MYMY", "OneSignal =" + mOneSignalPlayerId);
    }

    private void initViews() {
        // Created before the listeners are attached, because the sign-in handlers use it.
        mAuth = FirebaseAuth.getInstance();
        parentLayout = findViewById(android.R.id.content);
        btnGoogle = findViewById(R.id.btnGoogle);
        btnSignIn = findViewById(R.id.btnSignIn);
        txtSignUp = findViewById(R.id.txtSignUp);
        txtForgotPassword = findViewById(R.id.txtForgotPassword);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.str_loading));
        // Listeners are attached last, after every view they touch has been found.
        initListeners();
    }

    private void initListeners() {

        btnGoogle.setOnClickListener(v -> signInWithGoogle());

        btnSignIn.setOnClickListener(v -> {
            if (validateSignInWithEmail()) {
                signInWithEmail();
            }
        });

        txtSignUp.setOnClickListener(v -> showSignUpFragment());

        txtForgotPassword.setOnClickListener(v -> {
            FragmentManager fm = getSupportFragmentManager();
            // Forgot-password is a dialog fragment shown over this screen, not a back-stack entry.
            DialogAuthForgot dialogFragment = new DialogAuthForgot ();
            dialogFragment.show(fm, "fragment_auth_forgot");
        });

    }

    private void showSignUpFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The sign-up form is added on top of the sign-in layout in the container. Its back-stack
        // entry lets Back remove it and return to sign-in.
        ft.add(R.id.container, new AuthSignupFragment(), "signup");
        ft.addToBackStack("signup");
        ft.commit();
    }

    /**
     * Both fields are checked on every call, so each field shows its own error at once, not only
     * the first bad one. For example, an empty email and a 4-character password mark both fields
     * and return false.
     */
    private boolean validateSignInWithEmail() {
        boolean emailValid = true;
        boolean passwordValid = false;
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.str_input_err_email));
            emailValid = false;
        } else {
            etEmail.setError(null);
        }

        // Only length is checked. "abcdef" (6 characters) passes, while "abcde" fails, and the
        // minimum 6 is put into the message.
        if (password.length() < 6) {
            etPassword.setError(getString(R.string.str_input_err_length, "6"));
            passwordValid = false;
        } else {
            etPassword.setError(null);
            passwordValid = true;
        }

        return emailValid && passwordValid;
    }

    private void signInWithEmail() {
        loginProvider = "email";
        progressDialog.show();
        // Not cancelable, so Back or an outside touch cannot close the dialog while sign-in runs.
        progressDialog.setCancelable(false);
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        // The complete listener handles success and only logs a failure. The separate failure
        // listener closes the dialog and shows the error toast.
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        successLogin();
                    }
                    if (!task.isSuccessful()) {
                        Log.d("MYMY", "signInWithEmail failure", task.getException());
                    }
                }).addOnFailureListener(e -> failureLogin(e));
    }

    private void successLogin() {
        Log.d("MYMY", "signInWithEmail:success");
        // A Firebase sign-in alone does not leave the screen; the server registration must also
        // succeed first.
        createUserIfNotExist();
    }

    /**
     * A new email account made by AuthSignupFragment ends as an email sign-in does.
     */
    public void successSignUp() {
        loginProvider = "email";
        successLogin();
    }

    /**
     * The empty-string prefix turns a null message into the text "null" instead of throwing.
     */
    private void failureLogin(Exception e) {
        progressDialog.dismiss();
        Toast.makeText(this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * When no Firebase user is signed in, no request is sent.
     */
    private void createUserIfNotExist() {
        Log.d("MYMY", "Start signin");
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        Map<String, String> userDetails = new HashMap<>();
        if (auth.getCurrentUser() != null) {
            userDetails.put("email", auth.getCurrentUser().getEmail());
            // A missing display name or photo is sent as an empty string rather than null.
            userDetails.put("fullname", auth.getCurrentUser().getDisplayName() == null
                    ? "" : auth.getCurrentUser().getDisplayName());
            userDetails.put("photo", auth.getCurrentUser().getPhotoUrl() != null
                    ? auth.getCurrentUser().getPhotoUrl().toString() : "");
            userDetails.put("provider", loginProvider);
            if (mOneSignalPlayerId == null) {
                mOneSignalPlayerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
            }
            userDetails.put("push_id", mOneSignalPlayerId);

            callPostRegister = App.API().postRegister(userDetails);
            callPostRegister.enqueue(new Callback<RespModel>() {
                @Override
                public void onResponse(Call<RespModel> call, Response<RespModel> response) {
                    // Only a successful response with a body stores the provider and user token
                    // and rebuilds the local subscription table; any answer closes the dialog.
                    if (response.isSuccessful() && response.body() != null) {
                        List<SubscribeModel> subscribes = response.body().getSubscribes();
                        SharedPreferencesHelper.setString("provider", loginProvider);
                        SharedPreferencesHelper.setString("user_token", response.body().getUserToken());
                        progressDialog.dismiss();
                        // The local table is cleared only when the server lists at least one
                        // category; an empty list leaves the old rows in place. Only entries with
                        // subscribed == 1 are written back. For example, three returned entries
                        // flagged 1, 0, 1 store two rows.
                        if (subscribes.size() > 0) {
                            db.truncateTableSubscribes();
                            for (SubscribeModel subs: subscribes) {
                                if (subs.getSubscribed() == 1) {
                                    db.addToSubscribes(new SubscribeModel(subs.getCategoryId(), subs.getCategoryName()));
                                }
                            }
                        }
                        // When both extras are set, the screen just closes and returns to its
                        // caller. Otherwise MainActivity starts in a new task with the back stack
                        // cleared (CLEAR_TASK works only with NEW_TASK), so Back cannot return to
                        // sign-in.
                        if (fromComments && fromNewsDetail) {
                            finish();
                        } else {
                            Intent intent = new Intent(AuthActivity.this, MainActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // An error status or an empty answer: nothing was stored.
                        progressDialog.dismiss();
                        MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                    }
                }

                @Override
                public void onFailure(Call<RespModel> call, Throwable t) {
                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                    progressDialog.hide();
                }
            });
        }
    }

    /**
     * Asks for the email and an ID token for the web client id; handleGoogle turns that token into
     * a Firebase credential. Request code 1 is the value onActivityResult matches.
     */
    private void signInWithGoogle() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 1);

        // The dialog opens while the Google picker is up. It is closed by onActivityResult's error
        // branch or later by the Firebase and server callbacks.
        progressDialog.show();
        progressDialog.setCancelable(false);
    }

    private void handleGoogle(GoogleSignInAccount acct) {
        Log.d("MYMY", "firebase auth with google:" + acct.getId());
        loginProvider = "google";
        // Only the Google ID token is passed; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        createUserIfNotExist();
                    } else {
                        Log.d("MYMY", "signInWithCredential failure", task.getException());
                        progressDialog.dismiss();
                        Toast.makeText(this, "" + task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here. getResult throws ApiException when Google returns
        // no account, and that branch ends the attempt.
        if (requestCode == 1) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                handleGoogle(account);
            } catch (ApiException e) {
                Log.d("MYMY", "Google sign in failed", e);
                progressDialog.hide();
                MyUtils.showSnackbar(parentLayout, "Google Sign in failed.");
            }
        }
    }

    /**
     * Rebuilt on each Google sign-in from the current options.
     */
    GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so its inflation interceptors apply to this screen's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy() {
        // Stops a registration still in flight when the screen goes away.
        if (callPostRegister != null) {
            callPostRegister.cancel();
        }
        super.onDestroy();
    }

}
