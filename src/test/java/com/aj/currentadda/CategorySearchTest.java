/*
 * Walks from the home drawer to a category screen and toggles its toolbar bell through a Google
 * sign-in. A second test types into the search screen to check its length threshold, the no-result
 * message, the clear button, and the cancelling of an older pending search. A third checks that a
 * category screen fetching from a failing server shows the connection error. Drawer rows are found
 * by laying out the drawer's list at a fixed size and matching the texts its rows show.
 */
package com.aj.currentadda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.activities.AuthActivity;
import com.aj.currentadda.activities.CategoryActivity;
import com.aj.currentadda.activities.MainActivity;
import com.aj.currentadda.activities.SearchActivity;
import com.aj.currentadda.utils.MyUtils;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;

/** A category screen from the drawer and its subscribe bell; search. */
public class CategorySearchTest extends AppTestBase {

    /** Clicks the row of the drawer's list that shows `text` (the drawer is opened without animation). */
    private static void clickDrawerRow(Drawer drawer, String text) {
        // The one-element array lets the lambda hand back the row it found. When several rows show
        // the text, the last one wins.
        RecyclerView list = drawer.getRecyclerView();
        View[] row = new View[1];
        waitFor("drawer row " + text, () -> {
            // The list is measured and laid out on every poll at 600 by 2000 pixels. This binds
            // its rows and picks up rows added after an expand or after data arrives.
            list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 600, 2000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].performClick();
    }

    @Test
    public void drawerOpensCategoryWhoseBellSubscribesOnceSignedIn() throws Exception {
        MainActivity main = startApp();
        Drawer drawer = drawer(main);
        // The first drawer item is expected to hold the categories as sub-items once the server
        // has answered. The wait keeps the clicks below from running against an empty group.
        waitFor("subcategories", () -> drawer.getDrawerItems().get(0).getSubItems() != null);
        drawer.getDrawerLayout().openDrawer(drawer.getSlider(), false);
        // The first click expands the categories row, and the second picks its World sub-row,
        // which starts the category screen.
        clickDrawerRow(drawer, main.getString(R.string.str_menu_categories));
        clickDrawerRow(drawer, "World");
        CategoryActivity category = follow(main);
        assertEquals("World", ((TextView) category.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView rv = category.findViewById(R.id.rvNews);
        waitFor("World's 12 news", () -> {
            // On each poll the list scrolls to the last loaded item, so any load triggered by
            // reaching the end can run. The wait passes only at exactly 12 items.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rv.getAdapter().getItemCount() == 12;
        });

        // idle lets the toolbar menu inflate before the bell item is read from it.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem bell = ((Toolbar) category.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_subscribe);
        // While signed out, the bell starts the sign-in screen instead of subscribing.
        category.findViewById(R.id.action_subscribe).performClick();
        AuthActivity auth = follow(category);
        auth.findViewById(R.id.btnGoogle).performClick();
        Intent account = new Intent().putExtra("email", "maya.rivers@example.com").putExtra("name", "Maya Rivers");
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK, account);
        // The token appears only after the Google sign-in's registration answer, so the bell is
        // clicked again only once the user is signed in.
        waitFor("signed in", () -> MyUtils.getUserToken() != null);

        DBHandler db = new DBHandler(category);
        category.findViewById(R.id.action_subscribe).performClick();
        // World is checked in the database under id "4". Each click flips both the stored
        // subscription and the bell's drawable.
        waitFor("subscribed", () -> db.isSubscribed("4"));
        assertEquals("Subscribed to World", ShadowToast.getTextOfLatestToast());
        // getCreatedFromResId names the drawable resource the icon was built from: the filled bell
        // while subscribed, the empty one after unsubscribing.
        assertEquals(R.drawable.ic_notification, shadowOf(bell.getIcon()).getCreatedFromResId());
        category.findViewById(R.id.action_subscribe).performClick();
        waitFor("unsubscribed", () -> !db.isSubscribed("4"));
        assertEquals("Unsubscribed from World", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_notification_empty, shadowOf(bell.getIcon()).getCreatedFromResId());
    }

    @Test
    public void searchFindsNewsPastThreeCharactersSaysNoResultAndClears() throws Exception {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = follow(main);
        EditText text = search.findViewById(R.id.et_search);
        View clear = search.findViewById(R.id.btnClear);
        RecyclerView rv = search.findViewById(R.id.rvNews);
        String hint = search.getString(R.string.str_input_search_info);

        // Three characters must not send a search. Half a second later the hint is still shown.
        text.setText("zzz");
        settle(); // time for an answer, if a search were sent
        assertTrue(shows(search, hint));
        text.setText("glacier");
        waitFor("one result", () -> rv.getAdapter().getItemCount() == 1 && rv.isShown());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(rv.getChildAt(0)).contains("Glacier retreat alarms alpine villages"));
        assertTrue(clear.isShown());

        // Clearing empties the field, brings back the hint and hides the clear button.
        clear.performClick();
        assertEquals("", text.getText().toString());
        assertTrue(shows(search, hint));
        assertFalse(clear.isShown());

        text.setText("zzzz");
        waitFor("no result", () -> shows(search, search.getString(R.string.str_err_search_result)));

        text.setText("harbor");
        // Read right after typing "harbor", the private field still holds that search's pending
        // call. Typing "glacier" must cancel it.
        Call<?> older = (Call<?>) field(search, "callNews");
        text.setText("glacier");
        assertTrue("the older search is cancelled", older.isCanceled());
        // The screen is paused while the glacier search is still on its way, and settle gives the
        // answer time to arrive. On resume the result must show without any connection error.
        controller(search).pause(); // left before the answer
        settle();
        controller(search).resume();
        waitFor("the result on return", () -> rv.getAdapter().getItemCount() == 1 && rv.isShown());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(rv.getChildAt(0)).contains("Glacier retreat alarms alpine villages"));
        assertFalse(shows(search, search.getString(R.string.str_err_server_connection)));
    }

    @Test
    public void categoryScreenReportsAServerError() throws Exception {
        // A first home screen loads the categories from the working server, which lets the second
        // home screen, opened against the failing server, still list World in its drawer. Only the
        // category's own news request then meets HTTP 500.
        Drawer cached = drawer(startApp());
        waitFor("subcategories", () -> cached.getDrawerItems().get(0).getSubItems() != null);
        serverErrors();
        MainActivity main = startApp();
        Drawer drawer = drawer(main);
        drawer.getDrawerLayout().openDrawer(drawer.getSlider(), false);
        clickDrawerRow(drawer, main.getString(R.string.str_menu_categories));
        clickDrawerRow(drawer, "World");
        CategoryActivity category = follow(main);
        waitFor("error state", () -> shows(category, category.getString(R.string.str_err_server_connection)));
    }
}
