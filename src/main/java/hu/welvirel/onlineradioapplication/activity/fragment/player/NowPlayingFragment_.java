/*
 * The four manager fields are filled before the parent's onCreate runs, the view comes from the
 * parent or else from fragment_now_playing, and init() runs after the parent's onViewCreated.
 * FragmentBuilder_ is how callers get an instance: build() returns this subclass with the
 * collected arguments, so code typed as NowPlayingFragment still gets the injected managers.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Injects the managers, inflates fragment_now_playing and calls init() once the view and its
 * bindings exist.
 */
public final class NowPlayingFragment_ extends NowPlayingFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate so anything the parent does in onCreate already sees
        // the managers; getActivity() is non-null here because onCreate follows attachment.
        networkManager = NetworkManager_.getInstance_(getActivity());
        playerManager = PlayerManager_.getInstance_(getActivity());
        radioManager = RadioManager_.getInstance_(getActivity());
        firebaseManager = FirebaseManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return contentView != null ? contentView : inflater.inflate(R.layout.fragment_now_playing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the parent's view setup is done first; each time the
        // view is recreated, init runs again.
        init();
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NowPlayingFragment> {

        @Override
        public NowPlayingFragment build() {
            NowPlayingFragment_ fragment_ = new NowPlayingFragment_();
            // args is the bundle built up by FragmentBuilder; setting it before the fragment is
            // added is what makes it readable through getArguments().
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
