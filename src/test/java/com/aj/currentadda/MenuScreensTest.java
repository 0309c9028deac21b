/*
 * Drives the options menu and drawer entries of the home screen. These cover the settings toggles
 * (push subscription through OneSignal, the licences dialog, and dark theme restarting home), the
 * about and contact screens, the rate and share intents, and the "inter_total" counter behind the
 * interstitial ad. Menu items are fired through onOptionsItemSelected or the drawer's click
 * listener, and the screens they start are opened with follow.
 */
package com.aj.currentadda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;

import com.aj.currentadda.activities.FragmentsActivity;
import com.aj.currentadda.activities.MainActivity;
import com.aj.currentadda.activities.SettingsActivity;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** Settings, about, contact, rate and share, and the interstitial pacing. */
public class MenuScreensTest extends AppTestBase {

    @Test
    public void settingsSwitchPushAndDarkThemeAndOpenLicences() throws Exception {
        MainActivity main = startApp();
        // A RoboMenuItem with the item's id reaches the handler without an inflated menu.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        SettingsActivity settings = follow(main);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);

        // Each click flips the push subscription, so the test expects it to start subscribed: off
        // after one click, on again after two.
        fragment.findPreference("pref_notification").performClick();
        assertFalse(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed());
        fragment.findPreference("pref_notification").performClick();
        assertTrue(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed());

        fragment.findPreference("pref_license").performClick();
        // The licences dialog is added to the preference fragment's child fragment manager, so the
        // test waits until that transaction has run.
        waitFor("licences", () -> fragment.getChildFragmentManager().findFragmentByTag("fragment_dialog_license") != null);
        DialogFragment licences = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("fragment_dialog_license");
        assertTrue(licences.getDialog().isShowing());

        // The theme preference sets the default night mode to dark and starts a fresh home screen,
        // whose configuration must already be in night mode.
        fragment.findPreference("pref_theme").performClick();
        MainActivity dark = follow(settings);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, dark.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // After resetting the mode by hand, a new home screen must apply dark again from the
        // stored choice. The final reset matters because the default night mode is static and
        // would carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        startApp();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void aboutAndContactScreens() throws Exception {
        MainActivity main = startApp();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        FragmentsActivity about = follow(main);
        assertTrue(shows(about, about.getString(R.string.str_fragment_about)));
        assertTrue(shows(about, "Version 1.0"));

        // Drawer identifier 6 opens the contact screen, whose button sends a mailto intent to the
        // address in str_contact_email.
        clickDrawer(main, 6);
        FragmentsActivity contact = follow(main);
        contact.findViewById(R.id.btnContact).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + contact.getString(R.string.str_contact_email), mail.getDataString());
    }

    @Test
    public void rateAndShareSendTheStoreLink() throws Exception {
        MainActivity main = startApp();
        clickDrawer(main, 7); // no store app: the web store page
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.aj.currentadda", rate.getDataString());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(main.getPackageManager()).installPackage(store);
        clickDrawer(main, 7);
        assertEquals("market://details?id=com.aj.currentadda", shadowOf(main).getNextStartedActivity().getDataString());

        // Identifier 8 shares the same web store link as EXTRA_TEXT.
        clickDrawer(main, 8);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.aj.currentadda", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fifthScreenVisitShowsTheInterstitialAndResetsTheCount() throws Exception {
        MainActivity main = startApp();
        // Each of the first four visits through drawer identifier 3 adds one to "inter_total".
        for (int visit = 1; visit <= 4; visit++) {
            clickDrawer(main, 3);
            follow(main);
            assertEquals(visit, SharedPreferencesHelper.getInt("inter_total", 0));
        }
        clickDrawer(main, 3);
        follow(main);
        // The fifth visit is expected to show the interstitial and reset the count to 0. The -1
        // default keeps a missing key from passing as a reset.
        waitFor("interstitial shown", () -> SharedPreferencesHelper.getInt("inter_total", -1) == 0);
    }
}
