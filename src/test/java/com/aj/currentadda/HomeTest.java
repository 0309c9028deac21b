/*
 * Checks that home's tabs and the drawer's categories come from the server and are kept for later
 * launches without network. It also checks that a newer server stamp in "catsLastUpdate" replaces
 * cached categories, and that a fresh launch shows the signed-out drawer. Tab titles are read from
 * the TabLayout, and drawer categories straight from the local database.
 */
package com.aj.currentadda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.aj.currentadda.activities.AuthActivity;
import com.aj.currentadda.activities.MainActivity;
import com.aj.currentadda.models.CategoryModel;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home screen's category tabs, the drawer's subcategories and the offline cache. */
public class HomeTest extends AppTestBase {

    private static List<String> tabTitles(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a tab without text into "null" rather than throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    @Test
    public void homeShowsServerCategoriesAndKeepsThemOffline() {
        MainActivity activity = startApp();
        // Six tabs are expected: three fixed ones followed by the server's tab categories.
        waitFor("tabs", () -> tabTitles(activity).size() == 6);
        assertEquals(List.of("Top Stories", "Popular", "Video", "Sports", "World", "Tech"), tabTitles(activity));
        List<String> drawer = new ArrayList<>();
        for (CategoryModel cat : new DBHandler(activity).getAllCats(false)) drawer.add(cat.getCategoryName());
        assertEquals(List.of("Sports", "Health", "World", "Tech", "Travel"), drawer);

        // With no active network and the server stopped, the second home screen must rebuild the
        // same tabs from local data alone and show the network snackbar.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        MainActivity offline = startApp();
        assertEquals(List.of("Top Stories", "Popular", "Video", "Sports", "World", "Tech"), tabTitles(offline));
        waitFor("network snackbar", () -> shows(offline, offline.getString(R.string.str_err_network_connection)));
    }

    @Test
    public void newServerStampRebuildsTabsAndCache() {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        // A category marked for the tabs is stored with an older "catsLastUpdate" stamp. Because
        // the server's stamp differs, launch must drop it from the tabs and the database and store
        // the server's stamp.
        CategoryModel stale = new CategoryModel();
        stale.setCategoryId("99");
        stale.setCategoryName("Stale");
        stale.setCategorySlug("stale");
        stale.setCategoryOrder("0");
        stale.setCategoryShowInApptab("1");
        stale.setCategoryImmunity("0");
        db.addCat(stale);
        SharedPreferencesHelper.setString("catsLastUpdate", "2020-01-01 00:00:00");

        MainActivity activity = startApp();
        waitFor("rebuilt tabs", () -> !tabTitles(activity).contains("Stale"));
        assertEquals(List.of("Top Stories", "Popular", "Video", "Sports", "World", "Tech"), tabTitles(activity));
        assertFalse(db.existCat("99"));
        assertEquals("2026-12-15 08:00:00", SharedPreferencesHelper.getString("catsLastUpdate", ""));
    }

    @Test
    public void firstLaunchSignsOutAndTheDrawerOffersSignIn() throws Exception {
        // The user created here stays signed in until launch. The drawer still offers sign-in, and
        // its footer starts the auth screen.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("nadia@example.com", "secret1");
        MainActivity activity = startApp();
        openDrawer(activity);
        assertTrue(shows(activity, activity.getString(R.string.str_auth_title)));
        clickFooter(activity);
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
