/*
 * Robolectric tests that drive the news detail screen from the real home screen. openWorldNews
 * selects the fifth tab, waits for its ten rows and taps one, and loaded waits until the visit
 * count text fills in, so each test starts from a bound item. The static helpers list, tapRow,
 * loaded, signUp and menu are reused by other test classes and rely on the inherited waitFor and
 * follow to let asynchronous loads and newly started activities settle. Signed-in state is read
 * from MyUtils' user token, so signUp must finish before a like or comment can reach the server.
 */
package com.aj.currentadda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aj.currentadda.activities.AuthActivity;
import com.aj.currentadda.activities.MainActivity;
import com.aj.currentadda.activities.NewsDetailActivity;
import com.aj.currentadda.utils.MyUtils;
import com.google.android.material.tabs.TabLayout;

import cn.jzvd.JzvdStd;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The news detail screen, its media, related news, comments, like and bookmark. */
public class NewsDetailTest extends AppTestBase {

    static RecyclerView list(View root, int id, int rows) {
        RecyclerView rv = root.findViewById(id);
        // The wait is met only when the adapter holds exactly rows items and position 0 has a
        // laid-out holder, so callers can read or tap rows at once; a list that ends up with a
        // different count never satisfies it.
        waitFor(rows + " rows", () -> rv.getAdapter().getItemCount() == rows && rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    static RecyclerView list(Activity screen, int id, int rows) {
        // Same wait, searching the activity's whole window through its decor view.
        return list(screen.getWindow().getDecorView(), id, rows);
    }

    static <T extends Activity> T tapRow(Activity from, RecyclerView rv, int row, int clickId) throws Exception {
        // The row must already be laid out, or findViewHolderForAdapterPosition returns null and
        // this throws; the click starts an activity that follow then resolves and returns.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(clickId).performClick();
        return follow(from);
    }

    /** Taps a row of the World tab (news 1..10, newest first) and waits for the item. */
    static NewsDetailActivity openWorldNews(MainActivity main, int row) throws Exception {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Index 4 exists only once all six tabs are built, so selecting earlier could fail.
        waitFor("tabs", () -> tabs.getTabCount() == 6);
        tabs.getTabAt(4).select();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The view of the fragment at index 4, the tab just selected, must list ten items before a
        // row is tapped.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView();
        return loaded(tapRow(main, list(page, R.id.rvNews, 10), row, R.id.cardView));
    }

    static NewsDetailActivity loaded(NewsDetailActivity detail) {
        // A non-empty visit count is the sign that the item's data arrived and were bound to the
        // views.
        waitFor("news item", () -> ((TextView) detail.findViewById(R.id.txtNewsVisited)).length() > 0);
        return detail;
    }

    /** Sign-up form of the sign-in screen; waits for the server registration. */
    static void signUp(AuthActivity auth, String email) {
        auth.findViewById(R.id.txtSignUp).performClick();
        // The fragment tagged signup can exist before its view does, so the form is read only
        // after the view appears.
        waitFor("sign-up form", () -> auth.getSupportFragmentManager().findFragmentByTag("signup").getView() != null);
        View form = auth.getSupportFragmentManager().findFragmentByTag("signup").getView();
        ((TextView) form.findViewById(R.id.etFullname)).setText("Test Reader");
        ((TextView) form.findViewById(R.id.etEmail)).setText(email);
        ((TextView) form.findViewById(R.id.etPassword)).setText("secret123");
        form.findViewById(R.id.btnSignUp).performClick();
        // Registration counts as done once a user token is stored; later likes and comments depend
        // on it.
        waitFor("registration", () -> MyUtils.getUserToken() != null);
    }

    static void menu(NewsDetailActivity detail, int id) {
        // Calls the activity's menu handler directly with the toolbar's real item instead of
        // tapping the toolbar.
        detail.onOptionsItemSelected(item(detail, id));
    }

    static MenuItem item(NewsDetailActivity detail, int id) {
        return ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static int icon(NewsDetailActivity detail, int id) {
        // Robolectric's shadow reports which drawable resource built the current icon, which lets
        // tests tell a filled icon from an empty one.
        return shadowOf(item(detail, id).getIcon()).getCreatedFromResId();
    }

    private static void toast(String text) {
        // Passes only when the latest toast has exactly this text.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newsRowOpensDetailWithMediaRelatedNewsAndComments() throws Exception {
        NewsDetailActivity detail = openWorldNews(startApp(), 0);
        assertTrue(shows(detail, "Glacier retreat alarms alpine villages"));
        assertTrue(shows(detail, "World"));
        assertEquals("Meltwater surveys show the ice tongue shrank by forty metres this year.",
                ((TextView) detail.findViewById(R.id.txtNewsDescription)).getText().toString().trim());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgNews).getVisibility());
        // For this item the related list holds five rows and the comment list three.
        RecyclerView related = list(detail, R.id.rvRelated, 5);
        assertTrue(texts(list(detail, R.id.rvComments, 3)).contains("Great photos in this piece."));

        // related rows (same category, newest first): news 2 is a video, its related row 2 is news 4 (youtube)
        NewsDetailActivity video = loaded(tapRow(detail, related, 0, R.id.relCard));
        assertTrue(shows(video, "Harbor festival lights up the old port"));
        JzvdStd player = video.findViewById(R.id.jzvdStd);
        assertEquals(View.VISIBLE, player.getVisibility());
        // A plain video goes to the JzvdStd player's data source, while the YouTube item below is
        // loaded into the WebView.
        assertEquals("https://media.example/videos/harbor-festival.mp4", player.jzDataSource.getCurrentUrl());
        NewsDetailActivity youtube = loaded(tapRow(video, list(video, R.id.rvRelated, 5), 2, R.id.relCard));
        assertEquals("https://www.youtube.com/embed/Kp7xQ2mVt4A", shadowOf((WebView) youtube.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void signedOutCommentAndLikeSignInFirstThenTheCommentIsPosted() throws Exception {
        NewsDetailActivity detail = openWorldNews(startApp(), 0);
        // While signed out, the like action starts the sign-in screen instead of liking.
        menu(detail, R.id.action_like);
        Intent like = shadowOf(detail).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), like.getComponent().getClassName());
        TextView field = detail.findViewById(R.id.etComment);
        field.setText("Lovely valley");
        // Text typed before sending stays in the field; the signed-out send opens sign-in with
        // both extras checked below.
        detail.findViewById(R.id.btnSendComment).performClick();
        AuthActivity auth = follow(detail);
        assertTrue(auth.getIntent().getBooleanExtra("fromComments", false) && auth.getIntent().getBooleanExtra("fromNewsDetail", false));
        signUp(auth, "reader@example.com");
        // Sign-up started from the detail screen finishes the sign-in screen without starting
        // another activity, so the user is back on the same detail.
        assertTrue(auth.isFinishing());
        assertNull(shadowOf(auth).getNextStartedActivity());

        // Now signed in, the same send posts the text still in the field.
        detail.findViewById(R.id.btnSendComment).performClick();
        toast(detail.getString(R.string.str_detail_comment_sent));
        // On success the field is cleared and the comment list grows from three rows to four.
        assertEquals("", field.getText().toString());
        assertTrue(texts(list(detail, R.id.rvComments, 4)).contains("Lovely valley"));
        // An empty field sets an error on the field instead of sending.
        detail.findViewById(R.id.btnSendComment).performClick();
        assertEquals(detail.getString(R.string.str_detail_err_empty_comment), field.getError());
    }

    @Test
    public void likeAndBookmarkToggleOnAndOff() throws Exception {
        NewsDetailActivity detail = openWorldNews(startApp(), 0);
        menu(detail, R.id.action_like);
        // The first like while signed out opens sign-in, where signUp completes; the like itself
        // is not done yet.
        signUp(follow(detail), "reader@example.com");

        // Each tap toggles: the first likes, the second unlikes, with a matching toast and icon
        // each time.
        menu(detail, R.id.action_like);
        toast(detail.getString(R.string.str_detail_liked));
        assertEquals(R.drawable.ic_like, icon(detail, R.id.action_like));
        menu(detail, R.id.action_like);
        toast(detail.getString(R.string.str_detail_unliked));
        assertEquals(R.drawable.ic_like_empty, icon(detail, R.id.action_like));

        // Bookmarks need no sign-in; they are read back through DBHandler, where the bookmark
        // action stores them.
        DBHandler db = new DBHandler(detail);
        menu(detail, R.id.action_bookmark);
        assertEquals(R.drawable.ic_bookmark, icon(detail, R.id.action_bookmark));
        // The stored id is that of the item opened from row 0.
        assertEquals("1", db.getBookmarks().get(0).getNewsId());
        menu(detail, R.id.action_bookmark);
        assertEquals(R.drawable.ic_bookmark_empty, icon(detail, R.id.action_bookmark));
        // The second tap removes the stored row, leaving no bookmarks.
        assertTrue(db.getBookmarks().isEmpty());
    }
}
