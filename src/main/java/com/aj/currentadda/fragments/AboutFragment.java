/*
 * Inflates the about layout and fills the version line from this package's own versionName, which
 * PackageManager reads while the view is created.
 */
package com.aj.currentadda.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aj.currentadda.R;

/**
 * About screen: the app's name, its version and a short text.
 */
public class AboutFragment extends Fragment {

    private TextView txtVersion;

    public AboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        txtVersion = view.findViewById(R.id.txtVersion);
        // versionName comes from the manifest
        Context context = view.getContext();
        // When the lookup of the app's own package throws NameNotFoundException, the version row
        // is hidden rather than left with an unfilled format.
        try {
            String version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // str_about_version is a format string, and the versionName is inserted as its
            // argument.
            txtVersion.setText(getString(R.string.str_about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("MYMY", "versionName not found", e);
            txtVersion.setVisibility(View.GONE);
        }
    }
}
