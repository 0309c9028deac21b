/*
 * Robolectric tests of the home screen's six-tab pager. openTab switches the ViewPager to a tab
 * and waits until the shown fragment's list has children; the tests then check holder types per
 * row, paging by scrolling to the end, pull to refresh, the stop after the last page, and error
 * and offline states. current asks the adapter's instantiateItem for the shown position, which for
 * an already added page hands back the existing fragment. Whether a page was requested again is
 * judged by reading a fragment's private callNews field through the inherited field helper and
 * comparing object identity.
 */
package com.aj.currentadda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.aj.currentadda.activities.MainActivity;
import com.aj.currentadda.activities.NewsDetailActivity;
import com.aj.currentadda.holders.BannerVH;
import com.aj.currentadda.holders.NewsAnyVideoVH;
import com.aj.currentadda.holders.NewsGridVH;
import com.aj.currentadda.holders.NewsPopularVH;
import com.aj.currentadda.holders.NewsTopVH;
import com.aj.currentadda.holders.NewsVideoInlineVH;
import com.aj.currentadda.holders.NewsYoutubeVH;
import com.aj.currentadda.models.NewsModel;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The home tabs' lists, their paging, pull to refresh, the paging stop and the offline state. */
public class NewsListsTest extends AppTestBase {

    private static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    private static Fragment current(MainActivity activity) {
        return (Fragment) pager(activity).getAdapter().instantiateItem(pager(activity), pager(activity).getCurrentItem());
    }

    /** Shows tab `tab` of the home screen and waits for its list's first rows. */
    private static RecyclerView openTab(MainActivity activity, int tab, int list) {
        // Setting the page before the adapter has all six pages could point at an index that does
        // not exist yet.
        waitFor("tabs", () -> pager(activity).getAdapter() != null && pager(activity).getAdapter().getCount() == 6);
        pager(activity).setCurrentItem(tab, false);
        // A one-element array lets the lambda hand the found list back, since a lambda cannot
        // assign a local variable.
        RecyclerView[] rv = new RecyclerView[1];
        waitFor("rows of tab " + tab, () -> {
            View page = current(activity).getView();
            // The page's view stays null until its fragment is created, so the lookup is retried.
            rv[0] = page == null ? null : page.findViewById(list);
            return rv[0] != null && rv[0].getChildCount() > 0;
        });
        return rv[0];
    }

    private static int rows(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** Scrolls the list to a row and lays it out. */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        // scrollToPosition only requests a layout; idling the main looper runs it, so the holder
        // for the row exists.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** Scrolls to the end, as the user does, and waits until all pages have come. */
    private static void scrollToEnd(RecyclerView rv, int all) {
        waitFor(all + " rows", () -> {
            // Each retry scrolls to the current last row, which asks for the next page; the wait
            // ends only at exactly all rows, e.g. 28 on the popular tab.
            rv.scrollToPosition(rows(rv) - 1);
            return rows(rv) == all;
        });
    }

    /** Pulls the list down: the rows are cleared and the first page comes again. */
    private static void pullToRefresh(RecyclerView rv, int firstPage, String firstTitle) throws Exception {
        // The list's direct parent is its SwipeRefreshLayout.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) rv.getParent();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        // The rows are cleared synchronously within onRefresh, before any answer arrives.
        assertEquals(0, rows(rv));
        // Done when at least the first page is back and the spinner has stopped.
        waitFor("refreshed", () -> rows(rv) >= firstPage && !swipe.isRefreshing());
        assertTrue(texts(row(rv, 0).itemView).contains(firstTitle));
    }

    @Test
    public void topStoriesShowBannersGridCardsAndMorePages() throws Exception {
        MainActivity activity = startApp();
        RecyclerView rv = openTab(activity, 0, R.id.rvTopStories);
        // Row 0 of the top stories is the banner slider holder.
        waitFor("banner slider", () -> row(rv, 0) instanceof BannerVH);
        // All pages first: a page that comes later rebinds the slider, back at its first slide.
        scrollToEnd(rv, 14); // the banner row and the 13 stories
        Banner<?, ?> banner = ((BannerVH) row(rv, 0)).banner;
        RecyclerView slides = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // With the activity check on, starting an intent no activity can handle fails, so this
        // first click must not crash the screen; the second click, with the check off, records the
        // started intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app views the link
        slides.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        slides.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.org/winter-reading", link.getDataString());
        // Jumping to the next slide without animation and idling lets it lay out; this slide opens
        // a news detail rather than a link.
        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        slides.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView.performClick();
        NewsDetailActivity detail = follow(activity);
        assertEquals("1", detail.getIntent().getStringExtra("newsId"));

        // Row 1 is the grid cell for the first story.
        assertTrue(row(rv, 1) instanceof NewsGridVH);
        assertTrue(texts(row(rv, 1).itemView).contains("Glacier retreat alarms alpine villages"));
        View marker = row(rv, 2).itemView.findViewById(R.id.frameIcon); // news 2, video
        assertEquals(View.VISIBLE, marker.getVisibility());
        // Rebinding the row-2 cell to position 1 checks that binding an article hides the video
        // marker a previous video left visible.
        rv.getAdapter().bindViewHolder(row(rv, 2), 1); // the cell recycled for news 1, an article
        assertEquals(View.GONE, marker.getVisibility());
        assertTrue(row(rv, 5) instanceof NewsPopularVH);
    }

    @Test
    public void popularListsMostViewedFirstPagedAndRefreshes() throws Exception {
        RecyclerView rv = openTab(startApp(), 1, R.id.rvNews);
        // The popular list puts the most viewed item first, with its view count shown.
        assertTrue(texts(row(rv, 0).itemView).containsAll(List.of("Harbor festival lights up the old port", "1.2M views")));
        scrollToEnd(rv, 28);
        // After refresh at least ten rows come back, headed by the same most viewed item.
        pullToRefresh(rv, 10, "Harbor festival lights up the old port");
    }

    @Test
    public void videoTabListsVideoYoutubeAndEmbedRows() throws Exception {
        RecyclerView rv = openTab(startApp(), 2, R.id.rvNews);
        assertTrue(row(rv, 0) instanceof NewsAnyVideoVH); // news 2, video
        assertTrue(row(rv, 1) instanceof NewsYoutubeVH); // news 4, youtube
        assertTrue(row(rv, 3) instanceof NewsYoutubeVH); // news 20, embed
        scrollToEnd(rv, 9);
        // The video tab's first page already holds all nine rows, so the refresh waits for nine.
        pullToRefresh(rv, 9, "Harbor festival lights up the old port");
    }

    @Test
    public void categoryTabPagesThroughItsNews() throws Exception {
        RecyclerView rv = openTab(startApp(), 4, R.id.rvNews);
        assertTrue(row(rv, 0) instanceof NewsTopVH);
        NewsModel video = new NewsModel();
        video.setNewsTitle("Harbor festival lights up the old port");
        video.setNewsType("video");
        video.setNewsDate("2026-12-14 18:05:00");
        video.setNewsVisited("10");
        ((NewsTopVH) row(rv, 0)).bind(video, null);
        View icon = row(rv, 0).itemView.findViewById(R.id.frameVideo);
        assertEquals(View.VISIBLE, icon.getVisibility());
        rv.getAdapter().bindViewHolder(row(rv, 0), 0); // the card bound again to news 1, an article
        assertEquals(View.GONE, icon.getVisibility());
        assertTrue(row(rv, 1) instanceof NewsVideoInlineVH);
        assertTrue(row(rv, 2) instanceof NewsPopularVH);
        // The category tab reaches twelve rows across its pages.
        scrollToEnd(rv, 12);
        pullToRefresh(rv, 10, "Glacier retreat alarms alpine villages");
    }

    @Test
    public void pagingStopsAtTheLastPageAndOfflineListSaysSo() throws Exception {
        MainActivity activity = startApp();
        RecyclerView rv = openTab(activity, 4, R.id.rvNews);
        scrollToEnd(rv, 12);
        View loading = current(activity).getView().findViewById(R.id.layoutLoading);
        // Scrolling to the top and back to the last row triggers the end-of-list check again; the
        // wait ends when the loading layout hides after the answer to the request past the last
        // page.
        row(rv, 0);
        row(rv, 11);
        waitFor("the answer after the last page", () -> loading.getVisibility() != View.VISIBLE);
        // The request object kept after the last page must stay the same through more scrolling
        // and leaving and returning to the tab.
        Object last = field(current(activity), "callNews");
        row(rv, 0);
        row(rv, 11);
        pager(activity).setCurrentItem(3, false);
        pager(activity).setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("no request after the last page", last, field(current(activity), "callNews"));
        // No rows are added after the last page.
        assertEquals(12, rows(rv));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a freshly started home screen shows the offline message.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = startApp();
        waitFor("offline state", () -> shows(offline, offline.getString(R.string.stfOfflineMessage)));
    }

    @Test
    public void returningToTheTabsLoadsNoPageTwiceAndANewViewStartsOver() throws Exception {
        MainActivity activity = startApp();
        // Tabs 0, 1, 2 and 4 have lists here; index 3 of the arrays below stands for tab 4.
        RecyclerView[] lists = {openTab(activity, 0, R.id.rvTopStories), openTab(activity, 1, R.id.rvNews),
                openTab(activity, 2, R.id.rvNews), openTab(activity, 4, R.id.rvNews)};
        settle();
        Fragment[] tabs = new Fragment[4];
        Object[] calls = new Object[4];
        int[] counts = new int[4];
        for (int i = 0; i < 4; i++) {
            tabs[i] = ((FragmentPagerAdapter) pager(activity).getAdapter()).getItem(i == 3 ? 4 : i);
            // Each fragment's request object and row count are recorded once all loads have
            // settled.
            calls[i] = field(tabs[i], "callNews");
            counts[i] = rows(lists[i]);
        }
        // Showing each tab again must reuse the recorded request objects and keep the row counts,
        // so no page is loaded twice.
        for (int tab : new int[]{0, 1, 2, 4}) { // each tab shown again
            pager(activity).setCurrentItem(tab, false);
            settle();
        }
        for (int i = 0; i < 4; i++) {
            assertSame("no page requested again", calls[i], field(tabs[i], "callNews"));
            assertEquals(counts[i], rows(lists[i]));
        }

        scrollToEnd(openTab(activity, 1, R.id.rvNews), 28);
        settle(); // and the empty page after the last
        Fragment fragment = current(activity);
        // Detaching and attaching destroys and recreates the fragment's view while keeping the
        // fragment; the new list must start over from the first page.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // requireView after the attach returns the new view, not the one scrolled to the end.
        RecyclerView again = fragment.requireView().findViewById(R.id.rvNews);
        waitFor("first page again", () -> rows(again) >= 10);
        assertTrue(texts(row(again, 0).itemView).contains("Harbor festival lights up the old port"));
    }

    @Test
    public void aServerErrorEndsEveryTabsLoading() throws Exception {
        MainActivity cached = startApp();
        waitFor("tabs", () -> pager(cached).getAdapter() != null && pager(cached).getAdapter().getCount() == 6);
        // The first start sets up its tabs before serverErrors() is called; only the second start
        // meets the errors.
        serverErrors();
        MainActivity activity = startApp();
        String error = activity.getString(R.string.str_err_server_connection);
        for (int i = 0; i < 6; i++) {
            // The page view is read before its tab is shown, then checked for the connection error
            // text.
            View page = ((FragmentPagerAdapter) pager(activity).getAdapter()).getItem(i).getView();
            pager(activity).setCurrentItem(i, false);
            waitFor("error state of tab " + i, () -> texts(page).contains(error));
            // The error must also end the loading layout, on each of the six tabs.
            assertTrue(page.findViewById(R.id.layoutLoading).getVisibility() != View.VISIBLE);
        }
    }
}
