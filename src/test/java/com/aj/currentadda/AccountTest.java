/*
 * Tests the profile screen and the category subscriptions of a signed-in email user, using
 * AppTestBase helpers and Robolectric shadows. One test checks the profile's fields, its links to
 * comments and liked news, and that log out clears the Firebase user, the stored token and local
 * subscriptions. Another toggles a category both ways and checks that the toast, the local DB and
 * the server agree, then switches notifications off in settings and expects a red warning. The
 * last leaves the screen before answers arrive and checks that the result is still stored locally.
 */
package com.aj.currentadda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.activities.FragmentsActivity;
import com.aj.currentadda.activities.LikedNewsActivity;
import com.aj.currentadda.activities.MainActivity;
import com.aj.currentadda.activities.SettingsActivity;
import com.aj.currentadda.models.SubscribeModel;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The profile with its log out, and the category subscriptions. */
public class AccountTest extends AppTestBase {

    /**
     * Restores OneSignal's push subscription after each test, since a test may switch it off
     * through the settings screen.
     */
    @After
    public void pushBackOn() {
        OneSignal.setSubscription(true);
    }

    /**
     * Measures and lays out the list at 320 by 2000 pixels so that holders exist for the asked
     * position; without a layout, findViewHolderForAdapterPosition returns null.
     */
    private static CompoundButton switchAt(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.switchSubscribe);
    }

    @Test
    public void profileShowsTheAccountAndLogOutClearsIt() throws Exception {
        MainActivity main = AuthTest.signedIn("Nadia Stone", "nadia@example.com");
        clickFooter(main);
        FragmentsActivity profile = follow(main);
        assertTrue(shows(profile, "Nadia Stone"));
        assertTrue(shows(profile, "nadia@example.com"));
        assertTrue(shows(profile, "signed via: email"));

        profile.findViewById(R.id.cardComments).performClick();
        // The comments card starts an activity whose "fragment" extra is "comments", while liked
        // news gets its own activity.
        assertEquals("comments", shadowOf(profile).getNextStartedActivity().getStringExtra("fragment"));
        profile.findViewById(R.id.cardLikedNews).performClick();
        assertEquals(LikedNewsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        DBHandler db = new DBHandler(profile);
        // A subscription stored before log out lets the test see that log out also clears local
        // subscriptions.
        db.addToSubscribes(new SubscribeModel("5", "Sports"));
        assertTrue(profile.findViewById(R.id.btnLogOut).isShown());
        profile.findViewById(R.id.btnLogOut).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(SharedPreferencesHelper.getString("user_token", null));
        assertFalse(db.isSubscribed("5"));
        // Log out finishes the profile and returns to MainActivity, whose drawer then shows the
        // sign-in title again.
        assertTrue(profile.isFinishing());
        MainActivity out = follow(profile);
        openDrawer(out);
        assertTrue(shows(out, out.getString(R.string.str_auth_title)));
    }

    @Test
    public void subscriptionsFollowTheServerAndToggleBothWays() throws Exception {
        MainActivity main = AuthTest.signedIn("Nadia Stone", "nadia@example.com");
        String token = SharedPreferencesHelper.getString("user_token", null);
        // Category 5 is subscribed on the server first, so its switch must already be on when the
        // list loads.
        App.API().postAddToSubscribes(token, "5", "p").execute();
        clickDrawer(main, 10);
        FragmentsActivity subs = follow(main);
        RecyclerView rv = subs.findViewById(R.id.rvSubscribes);
        // Eight categories are expected; position 4 is Sports (id "5") and position 3 is World (id
        // "4"), so list positions differ from ids.
        waitFor("categories", () -> rv.getAdapter().getItemCount() == 8);
        assertEquals(subs.getString(R.string.str_subscribe_info), ((TextView) subs.findViewById(R.id.txtSubscribeInfo)).getText().toString());
        assertTrue(switchAt(rv, 4).isChecked());
        assertEquals("Sports", ((TextView) rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.txtCatName)).getText().toString());
        assertFalse(switchAt(rv, 3).isChecked());
        DBHandler db = new DBHandler(subs);

        switchAt(rv, 3).performClick(); // World
        waitFor("subscribed", () -> "Subscribed to World".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(db.isSubscribed("4"));
        // get(3) reads the server's World entry, whose getSubscribed is 1 after subscribing and 0
        // after unsubscribing.
        assertEquals(1, App.API().getSubscribes(token).execute().body().get(3).getSubscribed());
        switchAt(rv, 3).performClick();
        waitFor("unsubscribed", () -> "Unsubscribed from World".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(db.isSubscribed("4"));
        assertEquals(0, App.API().getSubscribes(token).execute().body().get(3).getSubscribed());

        clickDrawer(main, 4);
        SettingsActivity settings = follow(main);
        idle();
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        // Clicking the notification preference toggles it; back on the subscriptions screen, the
        // info line becomes the enable-push warning in red.
        prefs.findPreference("pref_notification").performClick();
        clickDrawer(main, 10);
        TextView info = ((FragmentsActivity) follow(main)).findViewById(R.id.txtSubscribeInfo);
        assertEquals(subs.getString(R.string.str_enable_push_notifications), info.getText().toString());
        assertEquals(Color.RED, info.getCurrentTextColor());
    }

    @Test
    public void leavingSubscriptionsBeforeTheAnswersKeepsWhatTheServerDid() throws Exception {
        MainActivity main = AuthTest.signedIn("Nadia Stone", "nadia@example.com");
        clickDrawer(main, 10);
        // Closing the screen before the category list arrives must not break when the answer comes
        // later, so the test waits for it.
        controller(follow(main)).close(); // left before the list came
        settle();

        clickDrawer(main, 10);
        FragmentsActivity subs = follow(main);
        RecyclerView rv = subs.findViewById(R.id.rvSubscribes);
        waitFor("categories", () -> rv.getAdapter().getItemCount() == 8);
        switchAt(rv, 3).performClick(); // World
        // Both toggles are sent and the screen is closed before they are answered; the World
        // subscription (id "4") must still reach the local DB.
        switchAt(rv, 4).performClick(); // Sports, then the screen is left
        controller(subs).close();
        settle();
        assertTrue(new DBHandler(main).isSubscribed("4"));
    }
}
