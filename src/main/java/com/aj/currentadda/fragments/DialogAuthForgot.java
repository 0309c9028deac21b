/*
 * A DialogFragment with one email field and a send button. The address is checked against
 * Patterns.EMAIL_ADDRESS, and only a passing address goes to FirebaseAuth.sendPasswordResetEmail.
 * The result is toasted through the application context, and the dialog closes itself only on
 * success, so a rejected address can be corrected and sent again.
 */
package com.aj.currentadda.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.aj.currentadda.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Forgot-password dialog shown by AuthActivity: asks for the reset mail of an email account.
 */
public class DialogAuthForgot extends DialogFragment {

    private TextInputEditText etEmail;
    private AppCompatButton btnSend;

    public DialogAuthForgot() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_auth_forgot, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        etEmail = view.findViewById(R.id.etEmail);
        btnSend = view.findViewById(R.id.btnSend);

        btnSend.setOnClickListener(v -> {
            if (validateEmail()) {
                sendResetMail();
            }
        });
    }

    // Same check as the sign-in email field.
    private boolean validateEmail() {
        String email = etEmail.getText().toString();
        // Empty input is rejected before the pattern is tried; a passing entry clears any earlier
        // error.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.str_input_err_email));
            return false;
        }
        etEmail.setError(null);
        return true;
    }

    private void sendResetMail() {
        // The application context outlives the dialog, so the toasts still work if the dialog is
        // gone when the answer arrives.
        final Context ctx = requireContext().getApplicationContext();
        final String email = etEmail.getText().toString();

        // The listener is tied to the host activity, not to this dialog, so it can run after the
        // dialog has been dismissed.
        FirebaseAuth.getInstance().sendPasswordResetEmail(email)
                .addOnCompleteListener(requireActivity(), task -> {
                    if (task.isSuccessful()) {
                        Toast.makeText(ctx, ctx.getString(R.string.str_forgot_sent, email), Toast.LENGTH_SHORT).show();
                        // isAdded keeps dismiss from being called on a fragment no longer attached
                        // to a manager.
                        if (isAdded()) dismiss();
                    } else {
                        // e.g. no account for this email
                        Log.d("MYMY", "sendPasswordResetEmail failure", task.getException());
                        // The empty-string prefix turns a null message into the text "null".
                        Toast.makeText(ctx, "" + task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
