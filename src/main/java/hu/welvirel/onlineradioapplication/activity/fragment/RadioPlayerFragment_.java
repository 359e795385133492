/*
 * Concrete RadioPlayerFragment that MainActivity builds with builder(). It sets five managers
 * before the base onCreate, inflates fragment_radio_player when the base returns no view, and
 * calls init() in onViewCreated. It then subscribes to RadioManager so that every status change
 * redraws all views.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager_;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Injects the managers, inflates fragment_radio_player and calls init() once the view exists.
 * What is on air, as RadioManager.updateStatus refreshes it, is shown again at once.
 */
public final class RadioPlayerFragment_ extends RadioPlayerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base's own onCreate already finds them.
        eventSubscribeManager = EventSubscribeManager_.getInstance_(getActivity());
        networkManager = NetworkManager_.getInstance_(getActivity());
        radioManager = RadioManager_.getInstance_(getActivity());
        playerManager = PlayerManager_.getInstance_(getActivity());
        firebaseManager = FirebaseManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The base's view takes precedence; attachToRoot is false because the fragment manager
        // attaches the view.
        return contentView != null ? contentView : inflater.inflate(R.layout.fragment_radio_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        // view.post queues updateAllViews on the view's UI thread, whatever thread the delegate is
        // called on. It runs after init(), so the views are ready.
        radioManager.addDelegate(() -> view.post(this::updateAllViews));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RadioPlayerFragment> {

        @Override
        public RadioPlayerFragment build() {
            RadioPlayerFragment_ fragment_ = new RadioPlayerFragment_();
            // Arguments from the builder are set before the fragment is handed out.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
