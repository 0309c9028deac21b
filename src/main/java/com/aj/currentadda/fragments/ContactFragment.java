/*
 * Wires one button to an ACTION_SENDTO mail intent addressed to the str_contact_email string, with
 * a subject built from str_contact_subject and the app name. If no activity can take the intent, a
 * toast is shown instead of a crash.
 */
package com.aj.currentadda.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.aj.currentadda.R;

/**
 * Contact screen: the publisher's address and a button that opens the user's mail app.
 */
public class ContactFragment extends Fragment {

    private AppCompatButton btnContact;

    public ContactFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        btnContact = view.findViewById(R.id.btnContact);
        btnContact.setOnClickListener(v -> sendMail());
    }

    private void sendMail() {
        String address = getString(R.string.str_contact_email);
        // A mailto: URI with SENDTO offers the intent to mail apps only, not to every share
        // target.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        // The subject is str_contact_subject formatted with app_name as its argument.
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_contact_subject, getString(R.string.app_name)));
        // startActivity throws when no mail app is installed.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The toast uses str_contact_no_app, so the user learns that no mail app was found.
            Toast.makeText(getContext(), getString(R.string.str_contact_no_app), Toast.LENGTH_SHORT).show();
        }
    }
}
