package com.aj.currentadda;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.aj.currentadda.utils.SharedPreferencesHelper;

import io.github.inflationx.viewpump.ViewPump;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: readies the settings helper and ViewPump, and gives the news-server API.
 */
public class App extends Application {

    private static App instance;
    private static API api;
    private static String apiUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferencesHelper.init(this);
        ViewPump.init(ViewPump.builder().build());
    }

    /**
     * The news server's API. Its base URL is the "api_url" setting, by default R.string.api_url
     * (this machine).
     */
    public static API API() {
        String url = SharedPreferencesHelper.getString("api_url", instance.getString(R.string.api_url));
        if (api == null || !url.equals(apiUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers reach the screens on the main thread, also where Retrofit does
                    // not detect Android (the Robolectric host).
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(API.class);
            apiUrl = url;
        }
        return api;
    }
}
