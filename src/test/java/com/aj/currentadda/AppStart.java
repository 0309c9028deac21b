/*
 * Starts a local news server on port 8080, builds MainActivity through Robolectric, and idles the
 * main looper until the tabs and more than three texts in the pager show, or 15 seconds pass. It
 * then prints the toolbar title, the tab titles and the first rows, draws the window into a bitmap
 * and saves it as target/start-screen.png, then stops the server. Native graphics mode and the
 * fixed 360 by 640 dp xhdpi qualifiers make the drawing real and its size fixed.
 */
package com.aj.currentadda;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.aj.currentadda.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start (mvn -Pstart test): the stand-in news server on loopback port 8080 (the
 * app's default api_url), then the app in its host, Robolectric, from the manifest: App, then the
 * launcher MainActivity. It idles until the server's answer arrives, prints what the first screen
 * shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is started before the activity is built, so the first requests have something
        // to reach.
        NewsServer server = NewsServer.start(8080);
        System.out.println("News server (stand-in) at " + server.url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The 15-second cap keeps the test from hanging if no answer comes; the loop exits early
        // once content shows.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling runs queued main-thread work, such as callbacks posted back from network
            // threads, between 50 ms sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            if (tabs.getTabCount() > 0 && AppTestBase.texts(((ViewPager) activity.findViewById(R.id.viewpager))).size() > 3) break;
            Thread.sleep(50);
        }
        // Another half second of looper time lets pending layout and animations finish before
        // drawing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        View root = activity.getWindow().getDecorView();
        System.out.println("Toolbar: " + ((android.widget.TextView) activity.findViewById(R.id.toolbar_title)).getText());
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i > 0 ? " | " : "").append(tabs.getTabAt(i).getText());
        System.out.println("Tabs: " + titles);
        System.out.println("First rows: " + AppTestBase.texts(activity.findViewById(R.id.viewpager)));
        // The bitmap takes the decor view's size after layout, so it covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws; FileOutputStream fails if
        // the target directory is missing.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
        server.stop();
    }
}
