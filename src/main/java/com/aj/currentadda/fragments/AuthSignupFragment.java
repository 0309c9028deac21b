/*
 * Validates a name, email and password form and, when all three pass, creates a Firebase email
 * account behind a non-cancelable progress dialog. On success the trimmed name is saved under the
 * "fullname" preference and AuthActivity.successSignUp takes over; on failure the exception's
 * message is toasted. The host must be an AuthActivity, because signUp casts to that type.
 * onDestroyView dismisses the dialog so it does not outlive the view.
 */
package com.aj.currentadda.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.aj.currentadda.R;
import com.aj.currentadda.activities.AuthActivity;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Sign-up form, added by AuthActivity over its sign-in form. A new email account stores the
 * name in "fullname" and then finishes like an email sign-in, through AuthActivity.
 */
public class AuthSignupFragment extends Fragment {

    private TextInputEditText etFullname;
    private TextInputEditText etEmail;
    private TextInputEditText etPassword;
    private AppCompatButton btnSignUp;
    private ProgressDialog progressDialog;

    public AuthSignupFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_signup, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        etFullname = view.findViewById(R.id.etFullname);
        etEmail = view.findViewById(R.id.etEmail);
        etPassword = view.findViewById(R.id.etPassword);
        btnSignUp = view.findViewById(R.id.btnSignUp);
        // One dialog is made per view and reused for each attempt; it is dismissed both in the
        // task callback and in onDestroyView.
        progressDialog = new ProgressDialog(view.getContext());
        progressDialog.setMessage(getString(R.string.str_loading));

        btnSignUp.setOnClickListener(v -> {
            // Nothing is sent while any field fails, so Firebase only receives input that passed
            // these checks.
            if (validateSignUp()) {
                signUp();
            }
        });
    }

    /**
     * All three fields are checked every time, so each one gets its error set or cleared.
     */
    private boolean validateSignUp() {
        boolean valid = true;
        String name = etFullname.getText().toString().trim();
        // Unlike the name, email and password are not trimmed, so a trailing space makes the email
        // fail the full-match pattern.
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        if (name.isEmpty()) {
            etFullname.setError(getString(R.string.str_signup_err_name));
            valid = false;
        } else {
            etFullname.setError(null);
        }

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.str_input_err_email));
            valid = false;
        } else {
            etEmail.setError(null);
        }

        // Six characters is the minimum: "abc12" (5) is rejected and "abc123" passes. The same "6"
        // is inserted into the error text.
        if (password.length() < 6) {
            etPassword.setError(getString(R.string.str_input_err_length, "6"));
            valid = false;
        } else {
            etPassword.setError(null);
        }

        return valid;
    }

    private void signUp() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        final AuthActivity activity = (AuthActivity) requireActivity();
        final String name = etFullname.getText().toString().trim();
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        // Not cancelable, so back cannot close the dialog and expose the button while the request
        // is pending.
        progressDialog.setCancelable(false);
        progressDialog.show();

        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, task -> {
                    // Dismissed first, whichever way the task ended.
                    progressDialog.dismiss();
                    if (task.isSuccessful()) {
                        Log.d("MYMY", "createUserWithEmail:success");
                        // Read for email accounts by MainActivity's drawer and ProfileFragment.
                        SharedPreferencesHelper.setString("fullname", name);
                        // Server registration and the way back, as after an email sign-in.
                        activity.successSignUp();
                    } else {
                        // e.g. the email is already in use
                        Log.d("MYMY", "createUserWithEmail failure", task.getException());
                        // The empty-string prefix turns a null message into the text "null"
                        // instead of passing null to makeText.
                        Toast.makeText(activity, "" + task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog's window from outliving the fragment's view.
        progressDialog.dismiss();
        super.onDestroyView();
    }
}
