/*
 * Shows the app settings by hosting a PreferenceFragmentCompat built from the preferences XML. The
 * activity wraps its context with ViewPump, calls MyUtils.loadTheme before inflating its layout,
 * and then puts SettingsFragment into the settings container. The fragment wires three
 * preferences: the notification switch toggles the OneSignal subscription, the license entry opens
 * a licenses dialog, and the theme switch stores "isDark" and starts MainActivity again.
 */
package com.aj.currentadda.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.aj.currentadda.R;
import com.aj.currentadda.fragments.FragmentDialogLicenses;
import com.aj.currentadda.utils.MyUtils;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.onesignal.OneSignal;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SettingsActivity extends AppCompatActivity {

    private TextView txtToolbarTitle;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, so it takes effect before the layout is inflated.
        MyUtils.loadTheme();

        setContentView(R.layout.settings_activity);

        initViews();

        // replace removes any fragment already in the container, so recreating the activity does
        // not stack a second settings list.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings, new SettingsFragment())
                .commit();
    }

    private void initViews(){
        // Toolbar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is cleared so that only the custom toolbar_title view shows text.
        setTitle("");

        // toolbar title
        txtToolbarTitle = findViewById(R.id.toolbar_title);
        txtToolbarTitle.setText(getString(R.string.action_settings));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so its inflation interceptors apply to this activity's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);

            SwitchPreferenceCompat pref_notification;
            pref_notification = findPreference("pref_notification");
            if (pref_notification != null) {
                // Returning false tells the preference framework not to store the new value
                // itself; setChecked updates the switch and its stored state instead, and the
                // OneSignal subscription follows the same value.
                pref_notification.setOnPreferenceChangeListener((preference, newValue) -> {
                    boolean isOn = (Boolean) newValue;
                    pref_notification.setChecked(isOn);
                    //onesignal
                    OneSignal.setSubscription(isOn);
                    return false;
                });
            }

            PreferenceScreen pref_license;
            pref_license = findPreference("pref_license");

            if (pref_license != null) {
                // The licenses dialog is shown through this fragment's child manager, so it is
                // tied to the settings fragment.
                pref_license.setOnPreferenceClickListener(preference -> {
                    FragmentManager manager = getChildFragmentManager();
                    FragmentDialogLicenses dialog = new FragmentDialogLicenses();
                    dialog.show(manager, "fragment_dialog_license");
                    return false;
                });
            }

            // on click theme
            SwitchPreferenceCompat pref_theme;
            pref_theme = findPreference("pref_theme");

            if (pref_theme != null) {
                // The choice is stored under "isDark" through the app's helper as well as on the
                // switch, and MainActivity is then started again. Like the notification switch, it
                // returns false and relies on setChecked for the switch state.
                pref_theme.setOnPreferenceChangeListener((preference, newValue) -> {
                    boolean isOn = (Boolean) newValue;
                    SharedPreferencesHelper.setBoolean("isDark", isOn);
                    pref_theme.setChecked(isOn);
                    Intent intent = new Intent(getContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    return false;
                });
            }
        }
    }
}
