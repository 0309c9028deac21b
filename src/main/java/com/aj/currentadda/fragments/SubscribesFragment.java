/*
 * Shows the categories returned for the user's token, and a tap on one sends a subscribe request
 * for it. onCreateView builds the views and reads the OneSignal player id. It calls getCats only
 * when a token exists and the network is up, and otherwise shows an offline or empty state. A tap
 * runs postAddToSubscribes, where the server's status decides whether DBHandler records or deletes
 * the category. Both Retrofit calls are kept in fields so onDestroy can cancel them, and each
 * failure callback returns early for a cancelled call.
 */
package com.aj.currentadda.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.App;
import com.aj.currentadda.DBHandler;
import com.aj.currentadda.R;
import com.aj.currentadda.adapters.SubscribeAdapter;
import com.aj.currentadda.models.RespModel;
import com.aj.currentadda.models.SubscribeModel;
import com.aj.currentadda.utils.MyUtils;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SubscribesFragment extends Fragment {

    /**
     * Backing list shared with subscribeAdapter and filled in place by getCats, so the adapter
     * sees new rows only while this same instance is kept.
     */
    private List<SubscribeModel> subscribeList;

    private Context ctx;
    private StatefulLayout mStateful;
    private RecyclerView rvSubscribes;
    private DBHandler db;
    private SubscribeAdapter subscribeAdapter;
    private View parentLayout;
    /**
     * Captured once in onCreateView and sent unchanged with every subscribe request this view
     * makes.
     */
    private String mOneSignalPlayerId;
    private TextView txtInfo;
    /**
     * Held so onDestroy can cancel it; each new request overwrites the field, so only the latest
     * one can be cancelled.
     */
    private Call<List<SubscribeModel>> callSubscribes = null;
    /**
     * Overwritten on every tap, so after several quick taps onDestroy cancels only the last tap's
     * request.
     */
    private Call<RespModel> callPostSubscribe = null;

    public SubscribesFragment() {
    }

    public static SubscribesFragment newInstance() {
        return new SubscribesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subscribes, container, false);
        ctx = rootView.getContext();
        // DBHandler stores the local subscribe records that postAddToSubscribes adds and deletes.
        db = new DBHandler(ctx);

        // Must run before the mStateful calls below, because initViews is what assigns mStateful
        // and the adapter.
        initViews(rootView);

        mOneSignalPlayerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();

        // The loading state stays until getCats replaces it with content or the server-error
        // state.
        mStateful.setAnimationEnabled(false);
        mStateful.showLoading();
        // Without a user token no request is made and the layout shows its empty state.
        if (MyUtils.getUserToken() != null) {
            if (MyUtils.isNetworkAvailable(ctx)) {
                getCats();
            } else
                mStateful.showCustom(new CustomStateOptions().message(getString(R.string.stfOfflineMessage)).image(R.drawable.stf_ic_offline));
        } else
            mStateful.showEmpty();

        return rootView;
    }

    private void initViews(View rootView) {
        mStateful = rootView.findViewById(R.id.stateful);
        txtInfo = rootView.findViewById(R.id.txtSubscribeInfo);
        rvSubscribes = rootView.findViewById(R.id.rvSubscribes);

        rvSubscribes.setLayoutManager(new LinearLayoutManager(ctx));
        rvSubscribes.setNestedScrollingEnabled(false);

        // The stateful layout doubles as the snackbar anchor, and the failure callbacks check it
        // for null before using it.
        parentLayout = mStateful;

        // Created before the adapter so that the adapter and getCats share one list instance.
        subscribeList = new ArrayList<>();

        subscribeAdapter = new SubscribeAdapter(ctx, subscribeList);
        rvSubscribes.setAdapter(subscribeAdapter);

        // Every tap sends a request; the server's reply, not the tap itself, decides between
        // subscribe and unsubscribe.
        subscribeAdapter.setOnItemClickListener((view, obj, position) -> {
            SubscribeModel subscribeModel = (SubscribeModel) obj;

            postAddToSubscribes(subscribeModel.getCategoryId(), subscribeModel.getCategoryName());
        });

        // When OneSignal reports no push subscription, the info text becomes a red prompt;
        // otherwise the layout's own text stays.
        if (!OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed()) {
            txtInfo.setText(getString(R.string.str_enable_push_notifications));
            txtInfo.setTextColor(Color.RED);
        }
    }

    /**
     * Appends the server's categories to subscribeList without clearing it first; only
     * onCreateView calls it here, once per view.
     */
    private void getCats() {
        callSubscribes = App.API().getSubscribes(MyUtils.getUserToken());
        callSubscribes.enqueue(new Callback<List<SubscribeModel>>() {
            @Override
            public void onResponse(Call<List<SubscribeModel>> call, Response<List<SubscribeModel>> response) {
                // An unsuccessful response or a null body is handled as a failed request.
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        // Rows are appended, and notifyDataSetChanged redraws the whole list
                        // because the inserted range is not reported.
                        subscribeList.addAll(response.body());
                        subscribeAdapter.notifyDataSetChanged();
                        mStateful.showContent();

                    } else onFailure(call, new HttpException(response));
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<List<SubscribeModel>> call, Throwable t) {
                // Cancelled by onDestroy: the fragment is gone.
                if (call.isCanceled()) return;
                if (parentLayout != null) {
                    mStateful.showCustom(new CustomStateOptions().message(getString(R.string.str_err_server_connection)).image(R.drawable.sad));
                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                }
            }
        });
    }

    private void postAddToSubscribes(String cat_id, String cat_name) {
        // Sends the user token, the tapped category id and the player id captured in onCreateView.
        callPostSubscribe = App.API().postAddToSubscribes(MyUtils.getUserToken(), cat_id, mOneSignalPlayerId);

        callPostSubscribe.enqueue(new Callback<RespModel>() {
            @Override
            public void onResponse(Call<RespModel> call, Response<RespModel> response) {
                // A non-success reply or a null body is ignored silently here; only a transport
                // failure reaches onFailure and its snackbar.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        int status = response.body().getStatus();

                        // Status 1 records the category locally and status 2 removes it. Any other
                        // status leaves the local DB and the UI unchanged. The texts come from ctx,
                        // as an earlier tap's reply can arrive after the fragment is detached.
                        if (status == 1) {
                            Toast.makeText(ctx, ctx.getString(R.string.str_subscribed, cat_name), Toast.LENGTH_SHORT).show();

                            // Example: status 1 for category "5" named "Sports" shows the
                            // subscribed toast and stores SubscribeModel("5", "Sports") locally.
                            db.addToSubscribes(new SubscribeModel(cat_id, cat_name));
                        }

                        if (status == 2) {
                            Toast.makeText(ctx, ctx.getString(R.string.str_unsubscribed, cat_name), Toast.LENGTH_SHORT).show();
                            // The local record is deleted by category id alone, so the name plays
                            // no part in the deletion.
                            db.deleteFromSubscribes(cat_id);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RespModel> call, Throwable t) {
                // Cancelled by onDestroy: the fragment is gone.
                if (call.isCanceled()) return;
                if (parentLayout != null) {
                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                }

            }
        });
    }

    @Override
    public void onDestroy() {

        // Cancelling makes each pending callback's onFailure see isCanceled() and return before it
        // touches the views.
        if(callSubscribes != null)
            callSubscribes.cancel();
        if(callPostSubscribe != null)
            callPostSubscribe.cancel();

        super.onDestroy();
    }
}
