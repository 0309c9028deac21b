/*
 * Runs the app's home screen, which holds a toolbar, a tab pager of news fragments, a side drawer
 * of menu and category entries, and a banner ad. Categories are first read from the local
 * DBHandler cache, so tabs and drawer subcategories appear at once. They are then fetched from the
 * API, and when the server's update stamp differs from the one saved in preferences, the database,
 * tab adapter and drawer category group are rebuilt from the response. The Firebase sign-in state
 * picks the drawer's profile header and footer label. Drawer and menu clicks start other
 * activities, or FragmentsActivity with a fragment name. The pending category call is cancelled on
 * pause and destroy, and issued again on resume if it was cancelled before it answered.
 */
package com.aj.currentadda.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.aj.currentadda.App;
import com.aj.currentadda.DBHandler;
import com.aj.currentadda.R;
import com.aj.currentadda.adapters.TabPagerAdapter;
import com.aj.currentadda.fragments.NewsFragment;
import com.aj.currentadda.fragments.PopularFragment;
import com.aj.currentadda.fragments.TopStoriesFragment;
import com.aj.currentadda.fragments.VideoNewsFragment;
import com.aj.currentadda.models.CategoryModel;
import com.aj.currentadda.utils.MyUtils;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    /**
     * Root content view, used only as the anchor for snackbar messages.
     */
    private View parentLayout;
    private Drawer drawer = null;
    private AccountHeader headerResult = null;
    private ProfileDrawerItem profile = null;
    private DBHandler db;

    /**
     * Whether a Firebase user is signed in. The drawer header, footer and click handlers read it,
     * so it must be final before createDrawer runs.
     */
    private boolean isLogged;

    private TextView txtToolbarTitle;
    private ImageView imgLogo;

    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Replaced with a fresh instance before each rebuild from the server, because populateTabs
     * only appends fragments to it.
     */
    private TabPagerAdapter tabAdapter;

    /**
     * Categories shown as pager tabs, which are those whose show-in-app-tab flag is "1".
     */
    private List<CategoryModel> tabList;
    /**
     * Full category list from the last server response whose stamp differed from the saved one;
     * while it is empty, server errors are shown to the user.
     */
    private List<CategoryModel> catList;
    /**
     * Categories listed under the drawer's Categories item (immunity flag "0"). populateSubcats
     * sorts this list in place by name, and drawer item tags are indexes into it.
     */
    private List<CategoryModel> subcatList;
    /**
     * Category request in flight, or null once it has answered; onResume treats a non-null
     * cancelled call as the signal to fetch again.
     */
    private Call<List<CategoryModel>> callCats = null;

    private FirebaseAuth mAuth;
    /**
     * Sign-in provider saved in preferences. A value containing "email" makes the header use the
     * stored name and a fixed avatar instead of the Firebase profile.
     */
    private String provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyUtils.loadTheme();
        setContentView(R.layout.activity_main);

        db = new DBHandler(MainActivity.this);

        // initViews must run first: createDrawer needs mToolbar and provider, and populateTabs
        // needs the pager and the tabAdapter created there.
        initViews();
        mAuth = FirebaseAuth.getInstance();
        isLogged = mAuth.getCurrentUser() != null;
        SharedPreferencesHelper.setBoolean("isLogged", isLogged);

        // One-time sign-out, remembered through the "signedOut" flag
        if (!SharedPreferencesHelper.getBoolean("signedOut", false)) {
            mAuth.signOut();
            isLogged = false;
            SharedPreferencesHelper.setBoolean("isLogged", false);
            SharedPreferencesHelper.setBoolean("signedOut", true);
        }
        // Empty lists keep the fields non-null until the cached rows replace them just below.
        tabList = new ArrayList<>();
        catList = new ArrayList<>();
        subcatList = new ArrayList<>();

        // Must come before populateSubcats, which replaces drawer position 0 and so needs the
        // drawer to exist.
        createDrawer();

        // The completion listener is empty; the ad request below is sent without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        // Cached categories are shown first, before any network answer. The boolean argument
        // selects the set: the false result feeds the drawer and the true result feeds the tabs.
        subcatList = db.getAllCats(false);
        tabList = db.getAllCats(true);
        populateTabs(tabList);
        populateSubcats(subcatList);

        // Online, the app always refreshes from the server. Offline, it still tries once when
        // either cached list is empty, and it shows the connection warning in every offline case.
        if (MyUtils.isNetworkAvailable(this)) {
            getCats();
        } else {
            if (subcatList.size() == 0 || tabList.size() == 0) {
                getCats();
            }
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
        }
    }

    /**
     * Binds the views and puts the toolbar in the action bar slot with an empty title, since the
     * visible text goes in toolbar_title. It also links the tabs to the pager and creates the
     * first tab adapter.
     */
    private void initViews() {
        parentLayout = findViewById(android.R.id.content);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle("");

        mViewPager = findViewById(R.id.viewpager);
        txtToolbarTitle = findViewById(R.id.toolbar_title);
        imgLogo = findViewById(R.id.imgLogo);
        txtToolbarTitle.setText(getString(R.string.app_name));

        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(mViewPager);

        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Read here, before createDrawer, because populateProfile branches on it.
        provider = SharedPreferencesHelper.getString("provider", "");
    }

    /**
     * Builds the single header profile with identifier 10. Signed in, an "email" provider gets the
     * fixed avatar URL and the name stored under "fullname", and any other provider gets the
     * Firebase photo and display name; the email always comes from Firebase. Signed out, it shows
     * a local icon with the stored user_email and user_fullname, falling back to placeholder
     * strings.
     */
    private ProfileDrawerItem populateProfile() {
        profile = new ProfileDrawerItem()
                .withTextColor(getResources().getColor(R.color.colorWhite))
                .withIdentifier(10);

        if (isLogged) {
            String defaultAvatarUrl = "https://media.example/public/uploads/images/avatar.png";
            // If no Firebase user is found even though isLogged is true, the profile keeps only
            // its text colour and identifier.
            if (mAuth.getCurrentUser() != null) {
                if (provider.contains("email"))
                    profile.withIcon(defaultAvatarUrl);
                else
                    profile.withIcon(mAuth.getCurrentUser().getPhotoUrl());

                if (provider.contains("email")) {
                    profile.withName(SharedPreferencesHelper.getString("fullname", ""));
                } else {
                    profile.withName(mAuth.getCurrentUser().getDisplayName());
                }
                profile.withEmail(mAuth.getCurrentUser().getEmail());

                // Registers a Glide-backed loader so the drawer can load URL icons. This happens
                // only on the signed-in path, where the icon is a URL rather than a drawable
                // resource.
                DrawerImageLoader.init(new AbstractDrawerImageLoader() {
                    @Override
                    public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                        super.set(imageView, uri, placeholder);
                        Glide.with(MainActivity.this).load(uri).into(imageView);
                    }
                });
            }
        } else {
            profile.withIcon(R.drawable.ic_maccout);
            profile.withEmail(SharedPreferencesHelper.getString("user_email", getString(R.string.str_drawer_example_email)));
            profile.withName(SharedPreferencesHelper.getString("user_fullname", getString(R.string.str_drawer_example_name)));
        }
        return profile;
    }

    /**
     * Builds the account header with one profile and no profile-switch list. Tapping it opens the
     * profile screen when signed in, or AuthActivity otherwise, without the network check that the
     * footer item applies.
     */
    private void createDrawerHeader() {
        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withHeaderBackground(R.drawable.header)
                .withTextColor(getResources().getColor(R.color.colorWhite))
                .addProfiles(populateProfile())
                .withSelectionListEnabledForSingleProfile(false)
                .withOnAccountHeaderListener((view, iProfile, current) -> {
                    if (isLogged) {
                        startActivityFragment("profile");
                    } else {
                        startActivity(new Intent(MainActivity.this, AuthActivity.class));
                    }
                    return false;
                })
                .build();
    }

    /**
     * Builds the drawer over the toolbar with a fixed set of primary items. The first item,
     * Categories, has no identifier and is later swapped for an expandable copy by
     * populateSubcats. Clicks are dispatched on the item's tag first, then on its identifier as a
     * string.
     */
    private void createDrawer() {
        createDrawerHeader();
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(mToolbar)
                .withAccountHeader(headerResult)
                .withSliderBackgroundColor(getResources().getColor(R.color.colorDrawerBg))
                .addDrawerItems(
                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_categories))
                                .withIcon(R.drawable.ic_mcats)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent)),

                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_bookmarks))
                                .withIcon(R.drawable.ic_mbookmarks)
                                .withIdentifier(3)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent)),

                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_subscribes))
                                .withIcon(R.drawable.ic_msubscribes)
                                .withIdentifier(10)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent)),

                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_settings))
                                .withIcon(R.drawable.ic_msettings)
                                .withIdentifier(4)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent)),

                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_contact))
                                .withIdentifier(6)
                                .withIcon(R.drawable.ic_mcontact)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent)),

                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_rate_us))
                                .withIcon(R.drawable.ic_mrate)
                                .withIdentifier(7)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent)),

                        new PrimaryDrawerItem()
                                .withTextColor(getResources().getColor(R.color.colorDrawerText))
                                .withName(getString(R.string.str_menu_share_app))
                                .withIcon(R.drawable.ic_mshare)
                                .withIdentifier(8)
                                .withSelectable(false)
                                .withSelectedColor(getResources().getColor(android.R.color.transparent))

                )
                .withOnDrawerItemClickListener((view, i, drawerItem) -> {
                    // Subcategory items carry their list position as tag
                    if (drawerItem.getTag() != null) {
                        // Subcategory items also carry identifier 1, so this tag check must come
                        // before the switch; otherwise they would open the profile or sign-in
                        // screen.
                        int subCatPosition = (int) drawerItem.getTag();
                        // The tag is the item's index in subcatList after populateSubcats sorted
                        // that same list, so a tag of 2 reads the third category by name.
                        CategoryModel item = subcatList.get(subCatPosition);
                        startActivity(new Intent(MainActivity.this, CategoryActivity.class)
                                .putExtra("catId", item.getCategoryId())
                                .putExtra("catName", item.getCategoryName()));
                    } else {
                        // Identifiers are compared as strings. An item with no identifier, such as
                        // Categories, matches no case and does nothing here.
                        switch (String.valueOf(drawerItem.getIdentifier())) {
                            case "1":
                                // Reached from the sticky footer item, which has identifier 1 in
                                // both the signed-in and signed-out states.
                                if (isLogged) {
                                    startActivityFragment("profile");
                                } else {
                                    // The sign-in screen opens only when the network is available;
                                    // offline, a snackbar is shown instead.
                                    if (MyUtils.isNetworkAvailable(this)) {
                                        startActivity(new Intent(MainActivity.this, AuthActivity.class));
                                    } else {
                                        MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
                                    }
                                }
                                break;
                            case "3":
                                startActivityFragment("bookmarks");
                                break;
                            case "4":
                                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                                break;
                            case "5":
                                startActivityFragment("about");
                                break;
                            case "6":
                                startActivityFragment("contact");
                                break;
                            case "7":
                                // The probe looks for the store app, which opens market: links,
                                // while the link uses getPackageName(). A failed probe switches to
                                // the web store URL.
                                if (getApplication() != null) {
                                    String storePackageName = "com.android.vending";
                                    String storeUrl = "market://details?id=";
                                    try {
                                        getPackageManager().getPackageInfo(storePackageName, 0);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                        storeUrl = "https://play.google.com/store/apps/details?id=";
                                    }
                                    // getPackageName() is appended to either prefix, so both links
                                    // point at this app's own listing.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl + getPackageName())));
                                }
                                break;
                            case "8":
                                // Shares this app's web store link as plain text. Any exception
                                // from startActivity, such as no app accepting the send, is
                                // printed and ignored, so the click then does nothing.
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                                shareIntent.setType("text/plain");
                                try {
                                    startActivity(shareIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "9":
                                startActivity(new Intent(MainActivity.this, AuthActivity.class));
                                break;
                            case "10":
                                startActivityFragment("subscribes");
                                break;
                        }
                    }
                    return false;
                })
                .build();

        // The footer is chosen once, when the drawer is built. Both variants use identifier 1, so
        // case "1" above picks profile or sign-in from isLogged at click time.
        if (!isLogged) {
            drawer.addStickyFooterItem(new SecondaryDrawerItem()
                    .withTextColor(getResources().getColor(R.color.colorDrawerText))
                    .withName(getString(R.string.str_auth_title))
                    .withSelectable(false)
                    .withIdentifier(1));
            drawer.getStickyFooter().setBackgroundColor(getResources().getColor(R.color.colorDrawerBg));
        } else {
            drawer.addStickyFooterItem(new SecondaryDrawerItem()
                    .withTextColor(getResources().getColor(R.color.colorDrawerText))
                    .withName(getString(R.string.str_profile_title))
                    .withIdentifier(1)
                    .withSelectable(false));
            drawer.getStickyFooter().setBackgroundColor(getResources().getColor(R.color.colorDrawerBg));
        }
    }

    /**
     * Appends one fragment per category to tabAdapter, in list order. Known slugs get their
     * dedicated fragment, and any other slug gets a NewsFragment for its category id. With an
     * empty list nothing is added, and the pager keeps whatever adapter it already had.
     */
    private void populateTabs(List<CategoryModel> tabList) {
        if (tabList.size() > 0) {
            for (CategoryModel tabItem : tabList) {
                switch (tabItem.getCategorySlug()) {
                    case "topstories":
                        tabAdapter.addFragment(new TopStoriesFragment(), tabItem.getCategoryName());
                        break;
                    case "popular":
                        tabAdapter.addFragment(new PopularFragment(), tabItem.getCategoryName());
                        break;
                    case "video":
                        tabAdapter.addFragment(new VideoNewsFragment(), tabItem.getCategoryName());
                        break;
                    default:
                        tabAdapter.addFragment(NewsFragment.newInstance(tabItem.getCategoryId()), tabItem.getCategoryName());
                        break;
                }
            }
            mViewPager.setAdapter(tabAdapter);
            // Keeps every tab's page alive, so swiping does not recreate fragments; for example,
            // five tabs give a limit of five.
            mViewPager.setOffscreenPageLimit(tabList.size());
        }
    }

    /**
     * Opens FragmentsActivity, passing the screen to show as the "fragment" extra.
     */
    private void startActivityFragment(String fragmentName) {
        startActivity(new Intent(MainActivity.this, FragmentsActivity.class)
                .putExtra("fragment", fragmentName));
    }

    /**
     * Sorts the list in place by name, then wraps each category in a level-2 drawer item tagged
     * with its index. Because the sort changes the caller's list, the tags match later
     * subcatList.get calls. The result replaces drawer position 0 with a Categories item holding
     * these sub-items; an empty list leaves the drawer unchanged.
     */
    private void populateSubcats(List<CategoryModel> items) {
        if (items.size() > 0) {
            // Uses plain String.compareTo, so uppercase names sort before lowercase ones; for
            // example, "Zoo" comes before "apple".
            Collections.sort(items, (item1, item2) -> item1.getCategoryName().compareTo(item2.getCategoryName()));
            List<IDrawerItem> subItems = new ArrayList<>();
            int i = 0;
            for (final CategoryModel item : items) {
                subItems.add(new SecondaryDrawerItem()
                        .withName(item.getCategoryName())
                        .withIcon(R.drawable.ic_msubcats)
                        .withLevel(2)
                        .withTag(i)
                        .withTextColor(getResources().getColor(R.color.colorDrawerSubtext))
                        .withIdentifier(1)
                        .withSelectable(false));
                i++;
            }
            if (subItems.size() > 0) {
                drawer.updateItemAtPosition(new PrimaryDrawerItem()
                        .withTextColor(getResources().getColor(R.color.colorDrawerText))
                        .withName(getString(R.string.str_menu_categories))
                        .withIcon(R.drawable.ic_mcats)
                        .withSelectedTextColor(getResources().getColor(R.color.colorDrawerText))
                        .withSelectedColor(getResources().getColor(android.R.color.transparent))
                        .withSubItems(subItems), 0);
            }
        }
    }

    /**
     * Fetches all categories asynchronously. The callback runs after this method returns, and the
     * call is kept in callCats so the lifecycle methods can cancel and retry it.
     */
    private void getCats() {
        callCats = App.API().getCats();
        callCats.enqueue(new Callback<List<CategoryModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<CategoryModel>> call, @NonNull Response<List<CategoryModel>> response) {
                // Answered: nothing is left to fetch again on resume.
                callCats = null;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().size() > 0) {
                            String catsLastUpdateSaved = SharedPreferencesHelper.getString("catsLastUpdate", "");
                            // Only the first element's stamp is read. A null stamp leaves the
                            // lists, the cache and the UI as they are.
                            if (response.body().get(0).getCatsLastUpdate() != null) {
                                String catsLastUpdatePulled = response.body().get(0).getCatsLastUpdate();
                                // Rebuild the cached categories only when the server's update stamp changed
                                if (!catsLastUpdateSaved.equals(catsLastUpdatePulled)) {

                                    catList.clear();
                                    catList.addAll(response.body());

                                    // The cache and both lists are cleared before refilling, so
                                    // categories the server dropped disappear from the tabs, the
                                    // drawer and the database.
                                    db.truncateTableCats();
                                    subcatList.clear();
                                    tabList.clear();

                                    // Saved before the rows are written, so a later response with
                                    // the same stamp skips the rebuild.
                                    SharedPreferencesHelper.setString("catsLastUpdate", catsLastUpdatePulled);

                                    // A new adapter is needed because populateTabs only appends;
                                    // reusing the old one would duplicate every tab.
                                    tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
                                    if (catList.size() > 0) {
                                        for (CategoryModel category : catList) {
                                            // The flags are strings: "1" puts a category in the
                                            // tabs and "0" puts it in the drawer, so a category
                                            // can land in both lists or in neither.
                                            if (category.getCategoryShowInApptab().equals("1"))
                                                tabList.add(category);
                                            if (category.getCategoryImmunity().equals("0"))
                                                subcatList.add(category);
                                            // Updates the existing row for this category id, or
                                            // inserts a new one.
                                            if (db.existCat(category.getCategoryId())) {
                                                db.updateCat(category);
                                            } else {
                                                db.addCat(category);
                                            }
                                        }
                                        populateTabs(tabList);
                                        populateSubcats(subcatList);
                                    }
                                }
                            }
                        }
                    } else {
                        // Empty body: the error is shown only if no server response has filled
                        // catList earlier in this activity.
                        if (catList.size() == 0) {
                            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                        }
                    }
                } else {
                    Log.d("MYMY", "getCats unsuccess");
                    // A non-success status follows the same rule as an empty body.
                    if (catList.size() == 0) {
                        MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<CategoryModel>> call, @NonNull Throwable t) {
                // Cancelled by onPause (fetched again on resume) or by onDestroy.
                if (call.isCanceled()) return;
                // Any failure other than cancellation is always reported, even when cached
                // categories are already on screen.
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                Log.d("MYMY", "getCats failed: " + t.toString());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all Jzvd videos before the screen is left.
        Jzvd.releaseAllVideos();
        // Cancelling a Retrofit call reports to onFailure, which ignores a cancelled call; the
        // categories are fetched again on resume.
        cancelRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null callCats means no response has arrived yet. If onPause cancelled it, a new
        // request replaces it. The first resume after onCreate finds an uncancelled call and
        // starts nothing.
        if (callCats != null && callCats.isCanceled()) getCats();
    }

    @Override
    protected void onDestroy() {
        // Cancels before the superclass teardown; onFailure returns early for the cancelled call,
        // so no snackbar is shown.
        cancelRequests();
        super.onDestroy();
    }

    private void cancelRequests() {
        if (callCats != null) {
            callCats.cancel();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump, so its inflation interceptors act on this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Settings returns true directly. Search and about start their screens and then fall
        // through to the superclass result.
        if (id == R.id.action_settings) {
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            return true;
        } else if (id == R.id.action_search) {
            startActivity(new Intent(MainActivity.this, SearchActivity.class));
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, FragmentsActivity.class)
                    .putExtra("fragment", "about"));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes first to the video player, which returns true when it consumed the press. Next
        // it returns the pager to its first tab, closing an open drawer, then it closes the
        // drawer, and only after that does it leave the activity. For example, on tab 3 with the
        // drawer open, one press shows tab 0 and closes the drawer.
        if (Jzvd.backPress()) {
            return;
        }
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
            if (drawer.isDrawerOpen()) {
                drawer.closeDrawer();
            }
        } else if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
