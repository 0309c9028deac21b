/*
 * Shows the signed-in user's name, email, sign-in provider and photo, with links to the user's
 * comments and liked news and a logout button. onCreateView reads the stored provider and login
 * flag. When the auth service reports a current user, it fills the views from stored values or
 * from the account itself, depending on whether the provider mentions email. onViewCreated then
 * wires the clicks. Logout clears the auth session, the stored login fields and the subscribes
 * table before returning to MainActivity.
 */
package com.aj.currentadda.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.aj.currentadda.DBHandler;
import com.aj.currentadda.R;
import com.aj.currentadda.activities.FragmentsActivity;
import com.aj.currentadda.activities.LikedNewsActivity;
import com.aj.currentadda.activities.MainActivity;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;

/**
 * A simple fragment to display user profile
 */
public class ProfileFragment extends Fragment {

    private Context context;

    private TextView txtUserEmail, txtUserFullname, txtSignedBy;
    private ImageView imgUserPhoto;
    private AppCompatButton btnLogOut;
    private CardView cardComments, cardLikedNews;

    private FirebaseAuth mAuth;
    /**
     * Stored sign-in method. A value containing email selects the stored full name and a fixed
     * avatar instead of the account's own name and photo.
     */
    private String provider;

    private DBHandler db;

    /**
     * Read from preferences; it only decides whether the logout button is made visible.
     */
    private boolean isLogged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        context = view.getContext();
        db = new DBHandler(context);

        initViews(view);

        provider = SharedPreferencesHelper.getString("provider", "");
        mAuth = FirebaseAuth.getInstance();
        isLogged = SharedPreferencesHelper.getBoolean("isLogged", false);
        // With no current user, the views keep whatever the layout gives them.
        if (mAuth.getCurrentUser() != null) {
            txtUserFullname.setText(
                    provider.contains("email") ?
                            SharedPreferencesHelper.getString("fullname", "") :
                            mAuth.getCurrentUser().getDisplayName()
            );
            txtUserEmail.setText(mAuth.getCurrentUser().getEmail());
            txtSignedBy.setText("signed via: " + provider);
            // Passing the fragment to Glide ties the image load to this fragment's lifecycle.
            Glide.with(this)
                    .load(
                            provider.contains("email") ?
                                    "https://admin.newsportal.example/public/uploads/images/avatar.png" :
                                    mAuth.getCurrentUser().getPhotoUrl()
                    ).into(imgUserPhoto);

        }

        return view;
    }


    /**
     * inisialisasi komponen UI menggunakan fungsi ini
     * @param view layout parent fragment ini
     */
    private void initViews(View view) {
        btnLogOut = view.findViewById(R.id.btnLogOut);
        txtUserEmail = view.findViewById(R.id.txtUserEmail);
        txtUserFullname = view.findViewById(R.id.txtUserFullname);
        imgUserPhoto = view.findViewById(R.id.imgUserPhoto);
        cardComments = view.findViewById(R.id.cardComments);
        cardLikedNews = view.findViewById(R.id.cardLikedNews);
        txtSignedBy = view.findViewById(R.id.txtSignedBy);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isLogged and btnLogOut are both set in onCreateView, which runs before this method.
        if (isLogged) btnLogOut.setVisibility(View.VISIBLE);
        cardComments.setOnClickListener(v -> {
            // The screen name comments is passed under the extra key fragment.
            startActivity(new Intent(getActivity(), FragmentsActivity.class).putExtra("fragment", "comments"));
        });
        cardLikedNews.setOnClickListener(v -> startActivity(new Intent(getActivity(), LikedNewsActivity.class)));
        btnLogOut.setOnClickListener(v -> {
            // The session and the stored login fields are cleared before MainActivity is started.
            FirebaseAuth.getInstance().signOut();
            SharedPreferencesHelper.setBoolean("isLogged", false);
            SharedPreferencesHelper.setString("provider", "");
            SharedPreferencesHelper.setString("fullname", "");
            SharedPreferencesHelper.setString("user_token", null);
            // Locally stored subscriptions are wiped along with the login.
            db.truncateTableSubscribes();
            startActivity(new Intent(getActivity(), MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            // Finishing the host activity removes this screen once MainActivity has been started.
            if(getActivity() != null) getActivity().finish();
        });
    }
}
