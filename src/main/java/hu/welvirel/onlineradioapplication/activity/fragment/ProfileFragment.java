/*
 * Shows the signed-in user's profile and offers logout: name and photo come from Firebase
 * authentication, email and subscription from the user JSON saved under "User" in the settings
 * preferences. onViewCreated binds the view and parses that JSON with Gson; init, called after it,
 * fills the views and returns at once when no user was saved, leaving the layout as it is. init
 * also asks the billing helper to check whether the subscription is active.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.databinding.FragmentProfileBinding;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ProfileFragment extends Fragment {
    NetworkManager networkManager;
    FragmentProfileBinding binding;
    UserResponse userResponse;

    SharedPreferences preferences;

    /**
     * Server timestamps are parsed with customDateFormat, whose Locale.US keeps parsing the same
     * on any device locale, and shown in this dotted year.month.day form.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    SimpleDateFormat customDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = FragmentProfileBinding.bind(view);

        preferences = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);

        String saved = preferences.getString("User", null);
        if (saved != null) {
            userResponse = new Gson().fromJson(saved, UserResponse.class);
        }
    }

    public void init() {
        if (userResponse == null) {
            return;
        }

        binding.profileName.setText(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        binding.profileEmail.setText(userResponse.getUser().getU_email());

        if (FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null) {
            // The photo URL is passed through Util.extractQualityPhoto before Glide loads it, tied
            // to the fragment's view.
            Glide.with(getView())
                    .load(Util.extractQualityPhoto(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl()))
                    .into(binding.profileImage);
        } else {
            binding.profileImage.setImageResource(R.mipmap.ic_launcher);
        }

        if (userResponse.getUser().getSubscription() != null) {
            binding.profileSubscriptionDescription.setText(userResponse.getUser().getSubscription().getS_name());
            try {
                Date from = customDateFormat.parse(userResponse.getUser().getSubscription().getUs_from());
                Date to = customDateFormat.parse(userResponse.getUser().getSubscription().getUs_to());

                // The range is shown only when both ends parse; a parse failure jumps to the catch
                // and leaves the text unset.
                if (from != null && to != null) {
                    binding.profileSubscriptionExpiration.setText(dateFormat.format(from) + " - " + dateFormat.format(to));
                }

            } catch (Exception ex) {
                // unparseable dates leave the expiration text unset
            }
        } else {
            // Without a subscription the whole subscription block is hidden.
            binding.profileSubContainer.setVisibility(View.GONE);
        }
        binding.profileInfoTitle.setText(networkManager.getLocalized("subscription-settings"));
        binding.profileLogout.setText(networkManager.getLocalized("app-logout-button"));
        binding.profileLogout.setOnClickListener(view -> logout());
        binding.backButton.setOnClickListener(view -> getActivity().onBackPressed());


        BillingFactory.getInstance(getActivity()).checkSubscriptionActive(getActivity());
    }


    public void logout() {
        // Does nothing without a Firebase user; otherwise signs out of Firebase and the Facebook
        // login, runs the app's own logout, then goes back.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {

            FirebaseAuth.getInstance().signOut();
            LoginManager.getInstance().logOut();
            Util.logout(getActivity(), networkManager, true);

            getActivity().onBackPressed();
        }
    }
}
