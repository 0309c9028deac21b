package com.aj.currentadda;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aj.currentadda.activities.MainActivity;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.sun.net.httpserver.HttpServer;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in news server for each test and points the app's "api_url" setting at it;
 * helpers to open screens the way the app starts them and to wait for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected NewsServer server;
    private HttpServer failing;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() {
        server = NewsServer.start(0);
        SharedPreferencesHelper.setString("api_url", server.url());
    }

    /** Closes the screens the test opened (AppCompat keeps its live screens in a static list). */
    @After
    public void stopServer() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).close();
        opened.clear();
        server.stop();
        if (failing != null) failing.stop(0);
    }

    /** Points the app at a server that answers every call with HTTP 500. */
    protected void serverErrors() throws IOException {
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        SharedPreferencesHelper.setString("api_url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
    }

    /** The controller of a screen the test opened, to pause, resume or close it. */
    protected static ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> c : opened) if (c.get() == activity) return c;
        throw new AssertionError("not opened by the test: " + activity);
    }

    /** Runs the main looper for half a second, time for answers still on their way. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /** A private field of a screen or fragment, such as its pending call. */
    protected static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static MainActivity startApp() {
        return open(MainActivity.class, null);
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** Opens the screen that the activity last asked to start. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("no screen started from " + from.getClass().getSimpleName());
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return open(cls, intent);
    }

    static Drawer drawer(MainActivity main) throws Exception {
        return (Drawer) field(main, "drawer");
    }

    /** Clicks the drawer item with this identifier, as the user's tap does. */
    protected static void clickDrawer(MainActivity main, long identifier) throws Exception {
        Drawer drawer = drawer(main);
        drawer.getOnDrawerItemClickListener().onItemClick(null, 0, drawer.getDrawerItem(identifier));
    }

    /** Clicks the drawer's sticky footer item (identifier 1: sign in, or the profile). */
    protected static void clickFooter(MainActivity main) throws Exception {
        footerItem(drawer(main).getStickyFooter()).performClick();
    }

    private static View footerItem(View v) {
        if (v.getTag() instanceof IDrawerItem && ((IDrawerItem<?, ?>) v.getTag()).getIdentifier() == 1) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = footerItem(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the drawer without its animation (an animated one never settles here). */
    protected static void openDrawer(MainActivity main) throws Exception {
        Drawer drawer = drawer(main);
        drawer.getDrawerLayout().openDrawer(drawer.getSlider(), false);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under a view, for asserting what the user sees. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    protected static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }
}
