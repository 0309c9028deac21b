/*
 * Builds an AlertDialog whose message is every entry of the str_licenses string array joined by
 * newlines, under the str_pref_license title, with one button that closes it.
 */
package com.aj.currentadda.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.aj.currentadda.R;

/**
 * Lists the open-source libraries the app uses, each with its licence (settings screen).
 */
public class FragmentDialogLicenses extends DialogFragment {

    public FragmentDialogLicenses() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] licenses = getResources().getStringArray(R.array.str_licenses);
        // Building the dialog in onCreateDialog lets the DialogFragment own it and recreate it
        // after a configuration change.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.str_pref_license)
                .setMessage(TextUtils.join("\n", licenses))
                .setPositiveButton(R.string.str_licenses_close, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
