package com.aj.currentadda.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: theme, network, snackbar, loading row, interstitial count,
 * the signed-in token, and the date and number formats of the news rows.
 */
public class MyUtils {

    /**
     * Picks night mode from the "isDark" setting; called before setContentView.
     */
    public static void loadTheme() {
        AppCompatDelegate.setDefaultNightMode(SharedPreferencesHelper.getBoolean("isDark", false)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showSnackbar(View view, String message) {
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        }
    }

    public static void showLoading(LinearLayout layoutLoading) {
        if (layoutLoading != null) layoutLoading.setVisibility(View.VISIBLE);
    }

    public static void hideLoading(LinearLayout layoutLoading) {
        if (layoutLoading != null) layoutLoading.setVisibility(View.GONE);
    }

    /**
     * Counts one more screen visit toward the interstitial, shown once "inter_total" reaches 5.
     */
    public static void incrementInterstitialInterval() {
        SharedPreferencesHelper.setInt("inter_total", SharedPreferencesHelper.getInt("inter_total", 0) + 1);
    }

    /**
     * The server's token of the signed-in user, null when signed out.
     */
    public static String getUserToken() {
        return SharedPreferencesHelper.getString("user_token", null);
    }

    /**
     * Turns a server date ("yyyy-MM-dd HH:mm:ss") into how long ago it was when format is "ago",
     * or into that format otherwise. An unreadable date is returned as it came.
     */
    public static String timestampToJavaDate(String date, String format) {
        if (date == null) return "";
        Date d;
        try {
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException e) {
            return date;
        }
        if (!"ago".equals(format)) {
            return new SimpleDateFormat(format, Locale.getDefault()).format(d);
        }
        long seconds = Math.max(0, (System.currentTimeMillis() - d.getTime()) / 1000);
        if (seconds < 60) return "just now";
        long[] units = {31536000, 2592000, 604800, 86400, 3600, 60};
        String[] names = {"year", "month", "week", "day", "hour", "minute"};
        for (int i = 0; i < units.length; i++) {
            long n = seconds / units[i];
            if (n > 0) return n + " " + names[i] + (n > 1 ? "s" : "") + " ago";
        }
        return "just now";
    }

    /**
     * Shortens a visit count: 950 stays, 1500 is "1.5K", 2000000 is "2M".
     */
    public static String formatNumber(String number) {
        long n;
        try {
            n = Long.parseLong(number.trim());
        } catch (Exception e) {
            return number == null ? "0" : number;
        }
        if (n < 1000) return String.valueOf(n);
        String[] suffix = {"K", "M", "B"};
        double value = n;
        int i = -1;
        while (value >= 1000 && i < suffix.length - 1) {
            value /= 1000;
            i++;
        }
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0")) text = text.substring(0, text.length() - 2);
        return text + suffix[i];
    }
}
