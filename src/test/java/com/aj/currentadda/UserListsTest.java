/*
 * Robolectric tests of the signed-in user's lists reached from the home drawer. signIn opens the
 * sign-in screen from the drawer footer, registers through NewsDetailTest.signUp and follows to
 * the home screen it starts; after that the footer opens the profile, whose cards open my comments
 * and liked news. Bookmarks, reached from drawer item 3, need no sign-in and are filled by the
 * detail screen's bookmark action. Detail helpers come from NewsDetailTest, so their waits apply
 * here too.
 */
package com.aj.currentadda;

import static com.aj.currentadda.NewsDetailTest.list;
import static com.aj.currentadda.NewsDetailTest.loaded;
import static com.aj.currentadda.NewsDetailTest.menu;
import static com.aj.currentadda.NewsDetailTest.openWorldNews;
import static com.aj.currentadda.NewsDetailTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aj.currentadda.activities.AuthActivity;
import com.aj.currentadda.activities.MainActivity;
import com.aj.currentadda.activities.NewsDetailActivity;
import com.aj.currentadda.adapters.BookmarkAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** My comments, liked news and bookmarks. */
public class UserListsTest extends AppTestBase {

    /** Clicks the drawer item (1: the sticky footer) with the identifier and opens its screen. */
    private static <T extends Activity> T drawer(MainActivity main, long id) throws Exception {
        if (id == 1) clickFooter(main);
        else clickDrawer(main, id);
        // Either branch leaves a started activity for follow to pick up and return.
        return follow(main);
    }

    /** Signs up through the drawer footer's sign-in screen; returns the home screen it reopens. */
    private static MainActivity signIn(String email) throws Exception {
        // Signed out, the footer opens the sign-in screen; once signed up, the same footer opens
        // the profile.
        AuthActivity auth = drawer(startApp(), 1);
        NewsDetailTest.signUp(auth, email);
        // Sign-up begun from the drawer starts the home screen, whereas from the detail screen
        // sign-in only finishes.
        return follow(auth);
    }

    @Test
    public void profileCommentsListTheUsersCommentsAndOpenTheNews() throws Exception {
        Activity profile = drawer(signIn("maya.rivers@example.com"), 1);
        profile.findViewById(R.id.cardComments).performClick();
        Activity comments = follow(profile);
        // This account's comment list comes back with three rows; tapping a row's title opens the
        // news it belongs to.
        RecyclerView rv = list(comments, R.id.rvComments, 3);
        assertTrue(texts(rv).contains("The boats were beautiful."));
        NewsDetailActivity detail = loaded(tapRow(comments, rv, 0, R.id.txtNewsTitle));
        assertTrue(shows(detail, "Glacier retreat alarms alpine villages"));
    }

    @Test
    public void likedNewsListsTheLikesAfterPullToRefresh() throws Exception {
        MainActivity main = signIn("reader@example.com");
        Activity profile = drawer(main, 1);
        profile.findViewById(R.id.cardLikedNews).performClick();
        Activity liked = follow(profile);
        SwipeRefreshLayout swipe = liked.findViewById(R.id.swipeRefresh);
        // The liked screen is laid out before any like exists, so the like below shows up only
        // through a refresh.
        waitFor("liked news", swipe::isShown);

        NewsDetailActivity detail = openWorldNews(main, 0);
        menu(detail, R.id.action_like);
        waitFor("like", () -> detail.getString(R.string.str_detail_liked).equals(ShadowToast.getTextOfLatestToast()));
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        RecyclerView rv = list(swipe, R.id.rvLikedNews, 1);
        assertTrue(texts(rv).contains("Glacier retreat alarms alpine villages"));
        assertTrue(shows(loaded(tapRow(liked, rv, 0, R.id.cardView)), "Glacier retreat alarms alpine villages"));
    }

    @Test
    public void myCommentsAndLikedNewsReportAServerErrorAndLeavingEarlyIsSafe() throws Exception {
        MainActivity main = signIn("reader@example.com");
        Activity profile = drawer(main, 1);
        profile.findViewById(R.id.cardComments).performClick();
        // The comments screen is closed before its empty answer arrives; settle then delivers the
        // late answer, which must not crash the closed screen.
        controller(follow(profile)).close(); // left before the (empty) answer
        settle();

        serverErrors();
        String error = profile.getString(R.string.str_err_server_connection);
        profile.findViewById(R.id.cardComments).performClick();
        Activity comments = follow(profile);
        // With server errors, both lists show the connection error text.
        waitFor("comments error", () -> shows(comments, error));
        profile.findViewById(R.id.cardLikedNews).performClick();
        Activity liked = follow(profile);
        waitFor("liked news error", () -> shows(liked, error));
        // The error also stops the liked list's refresh spinner.
        assertFalse(((SwipeRefreshLayout) liked.findViewById(R.id.swipeRefresh)).isRefreshing());
    }

    @Test
    public void bookmarksListSwipeRemovesAndTapOpens() throws Exception {
        MainActivity main = startApp();
        NewsDetailActivity first = openWorldNews(main, 0);
        menu(first, R.id.action_bookmark);
        // Bookmarks the first item and its first related item, two bookmarks in all.
        menu(loaded(tapRow(first, list(first, R.id.rvRelated, 5), 0, R.id.relCard)), R.id.action_bookmark);
        Activity bookmarks = drawer(main, 3);
        RecyclerView rv = list(bookmarks, R.id.rvBookmarks, 2);
        assertTrue(texts(rv).contains("Harbor festival lights up the old port"));
        ((BookmarkAdapter) rv.getAdapter()).onItemDismiss(0, ItemTouchHelper.START);
        assertEquals(1, rv.getAdapter().getItemCount());

        // Reopening the screen lists one row, so the removal was stored and not just hidden.
        Activity reopened = drawer(main, 3);
        rv = list(reopened, R.id.rvBookmarks, 1);
        assertTrue(shows(loaded(tapRow(reopened, rv, 0, R.id.cardView)), "Glacier retreat alarms alpine villages"));
        ((BookmarkAdapter) rv.getAdapter()).onItemDismiss(0, ItemTouchHelper.END);
        waitFor("empty state", () -> shows(reopened, reopened.getString(R.string.str_bookmarks_empty)));
    }
}
